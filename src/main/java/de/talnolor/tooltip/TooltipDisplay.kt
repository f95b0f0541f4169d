/*
 * Builds a TooltipView in the item's theme and shows the extra text in place of the main text when
 * there is one. It adds the view to the window's manager as an application panel. A tap on the
 * view runs onDismiss.
 */
package de.talnolor.tooltip

import android.graphics.PixelFormat
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import de.talnolor.android.tooltips.R

/** Shows a tooltip as a panel of the window, near its anchor or at the window's bottom. */
object TooltipDisplay {
    @JvmStatic
    fun show(window: Window, item: TooltipItem, onDismiss: () -> Unit): TooltipView {
        val view = TooltipView(ContextThemeWrapper(window.context, item.theme), item.key)
        LayoutInflater.from(view.context).inflate(R.layout.haf_view_tooltip_panel, view, true)
        view.findViewById<TextView>(R.id.tooltip_text)!!.text = item.extraText ?: item.text
        view.setOnClickListener { onDismiss() }
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, 0, PixelFormat.TRANSLUCENT,
        )
        // The panel is attached to the host window through this token, so the decor view must
        // already be attached when show is called.
        params.token = window.decorView.windowToken
        params.gravity = Gravity.TOP or Gravity.START
        val anchor = IntArray(2)
        item.anchorView?.getLocationInWindow(anchor)
        // An anchor at window y 200 with height 48 gives y 248, just below it. With no anchor the
        // array stays {0, 0}, so y is 0.
        params.y = anchor[1] + (item.anchorView?.height ?: 0)
        // This replaces TOP or START, so with y 0 an unanchored tooltip sits at the window's
        // bottom edge.
        if (item.anchorView == null) params.gravity = Gravity.BOTTOM
        window.windowManager.addView(view, params)
        return view
    }
}
