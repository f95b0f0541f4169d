package app.core

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import de.talnolor.location.stationtable.StationTableOverviewOptions

/** kind 0: a touch on the dark background around the station board options closes them. */
class BackgroundTouchListener(val target: Any, val kind: Int) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (kind) {
            0 -> if (event.action == MotionEvent.ACTION_UP) (target as StationTableOverviewOptions).visibility = View.GONE
        }
        return true
    }
}
