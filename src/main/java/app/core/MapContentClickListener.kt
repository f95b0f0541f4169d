package app.core

import android.view.View
import de.talnolor.maps.view.DefaultMapContent

/** A click on a map content's button: kind 10 opens the location search (as ClickDispatcher's kind 10). */
class MapContentClickListener(private val content: DefaultMapContent, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        content.inputObserver.open(LocationSearchConfiguration(), null, 0)
    }
}
