package app.core

import android.content.Context
import android.view.View
import android.view.WindowManager

/** Removes a window view from its window as soon as it is attached. */
class RemoveOnAttachListener(private val view: View) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        v.removeOnAttachStateChangeListener(this)
        (view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(view)
    }

    override fun onViewDetachedFromWindow(v: View) {
    }
}
