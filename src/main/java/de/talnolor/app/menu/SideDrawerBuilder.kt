package de.talnolor.app.menu

import de.talnolor.app.menu.entries.NavigationMenuEntry

/**
 * The side drawer of MenuConfig.kt.
 */
object SideDrawerBuilder {
    private fun build() = NavigationMenuBuilder().apply { sideDrawer() }

    /** The drawer's title of each action by its tag. */
    @JvmStatic
    fun getTitles(): Map<String, Int> = build().actionItems.associate { it.action.tag to it.titleRes }

    @JvmStatic
    fun getEntries(): List<NavigationMenuEntry> = build().createEntries()
}
