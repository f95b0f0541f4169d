/*
 * Abstract Drawable base that adds no members; subclasses supply all drawing.
 */
package app.core;

import android.graphics.drawable.Drawable;

public abstract class AbstractAppDrawable extends Drawable {
}
