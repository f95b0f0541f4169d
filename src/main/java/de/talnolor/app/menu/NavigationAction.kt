/*
 * A menu action that NavigationActionProvider looks up by tag; NavigationMenuBuilder uses its
 * title and icon as entry defaults.
 */
package de.talnolor.app.menu

import androidx.activity.ComponentActivity

import app.core.ScreenNavigator

interface NavigationAction {
    val hasBadge: Boolean

    val icon: Int

    /**
     * Key of NavigationActionProvider's map; among actions with the same tag, the last one added
     * wins.
     */
    val tag: String

    val title: Int

    fun execute(activity: ComponentActivity, navigator: ScreenNavigator)
}
