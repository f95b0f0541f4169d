package app.core;

import androidx.lifecycle.LifecycleObserver;

/** An observer of a lifecycle (its methods are marked with the events they take). */
public interface LifecycleListener extends LifecycleObserver {
}
