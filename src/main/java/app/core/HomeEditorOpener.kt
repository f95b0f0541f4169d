package app.core

import android.view.View

/**
 * Opens the home screen editor on top of the home screen (edit button and menu action).
 */
class HomeEditorOpener(val home: HomeFragment) : Runnable, View.OnClickListener {
    override fun run() {
        ConfigFlags.getViewNavigator(home).showScreen(HomeScreenEditorFragment(), 7)
    }

    override fun onClick(view: View?) {
        run()
    }
}
