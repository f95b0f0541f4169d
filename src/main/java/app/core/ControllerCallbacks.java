/*
 * Callbacks for checking whether opening is allowed and for hide and show events.
 */
package app.core;

import android.content.Context;

public interface ControllerCallbacks {
    boolean canOpen(Context context, String modalityIds);

    void onHide();

    void onShow();
}
