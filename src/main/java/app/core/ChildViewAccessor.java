/*
 * Abstract access to child views by index, with an emptiness check.
 */
package app.core;

import android.view.View;

public abstract class ChildViewAccessor {

    public abstract boolean isEmpty();

    public abstract View getChildView(int index);
}
