/*
 * Keeps a given navigation object in a private field.
 */
package app.core

class ViewNavigationHolder(viewNavigation: TalnolorViewNavigation) {

    private val viewNavigation: NavigationController

    init {
        this.viewNavigation = viewNavigation
    }
}
