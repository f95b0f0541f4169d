package app.core.ui.animation;

import app.core.ExpandAnimation;

/** Makes the animation a view runs when the map expands or is restored. */
public interface AnimationProvider extends ExpandAnimation {
}
