package de.talnolor.app.menu

/**
 * The navigation actions by tag: every action of the app's menus (MenuConfig.kt).
 */
object NavigationActionProvider {
    private val actions: Map<String, NavigationAction> by lazy {
        listOf<NavigationMenuBuilder.() -> Unit>({ sideDrawer() }, { bottomNavigation() }, { homeModuleShortcuts() })
            .flatMap { NavigationMenuBuilder().apply(it).actionItems }
            .associate { it.action.tag to it.action }
    }

    @JvmStatic
    fun getAction(tag: String?): NavigationAction? = actions[tag]
}
