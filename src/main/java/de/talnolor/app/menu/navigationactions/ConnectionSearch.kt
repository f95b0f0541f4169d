/*
 * Builds the connection planner screen from the request held in the shared ConnectionRequestStores
 * store.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import app.core.ConnectionRequest
import app.core.ConnectionRequestStores
import app.core.TalnolorView
import app.core.TalnolorViewParams
import app.core.HostActivity
import app.core.Screen

object ConnectionSearch : DefaultStackNavigationAction(
    "connection",
    R.string.haf_nav_title_planner,
    R.drawable.haf_menu_planner
) {


    override fun createScreen(activity: HostActivity): Screen {
        val store = ConnectionRequestStores.store
        val request = store.current() as ConnectionRequest

        // Real-time use is switched off and written back to the store before the view is built, so
        // the store and the screen hold the same request object.
        request.useRealtime = false
        store.update(request)

        val builder = TalnolorView.Builder(TalnolorViewParams(null, false, false, 119))
        builder.request = request
        builder.restoreState = true
        return builder.build(null) as Screen


    }
}
