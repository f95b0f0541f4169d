package app.core

import android.view.View

/** Highlights a row of the overview (kind 5: the public transport group, 8: the taxi group) by pressing it briefly. */
class ViewPostRunnable(private val kind: Int, private val fragment: ConnectionOverviewFragment, private val view: View) : Runnable {
    override fun run() {
        view.isPressed = true
        view.postDelayed({ view.isPressed = false }, 500L)
    }
}
