package de.talnolor.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A gesture detector that also tells its listener when the finger is lifted, so that a drag can
 * be finished (e.g. a map snapping back to collapsed or expanded).
 */
public class ExtendedGestureDetector extends GestureDetector {

    /** A gesture listener that also hears of the end of every touch. */
    public interface Listener extends GestureDetector.OnGestureListener {
        void onUp(MotionEvent event);
    }

    private final Listener listener;

    public ExtendedGestureDetector(Context context, Listener listener) {
        super(context, listener);
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            listener.onUp(event);
        }
        return handled;
    }
}
