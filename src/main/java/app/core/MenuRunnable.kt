package app.core

import de.talnolor.app.menu.MainNavigationHandler

/**
 * Kind 13: the home screen's bell action opens the push alerts stack.
 */
class MenuRunnable(val home: HomeFragment, val kind: Int) : Runnable {
    override fun run() {
        MainNavigationHandler(home.requireActivity()).performNavigation(home.context, "push")
    }
}
