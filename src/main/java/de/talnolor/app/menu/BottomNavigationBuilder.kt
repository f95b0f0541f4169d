/*
 * Runs the bottomNavigation configuration on a fresh NavigationMenuBuilder and turns each action
 * item into a SimpleEntry, with its title text and drawable already loaded from the context.
 */
package de.talnolor.app.menu

import android.content.Context
import androidx.appcompat.content.res.AppCompatResources
import de.talnolor.app.menu.entries.NavigationMenuEntry
import de.talnolor.app.menu.entries.SimpleEntry

/**
 * The bottom bar of MenuConfig.kt: one tab for each action, with its title and icon resolved.
 */
object BottomNavigationBuilder {
    /**
     * Priority grows by one step per tab, so the third tab gets 3 × step; an icon id of 0 yields a
     * null icon.
     */
    @JvmStatic
    fun getEntries(context: Context): List<NavigationMenuEntry> =
        NavigationMenuBuilder().apply { bottomNavigation() }.actionItems.mapIndexed { index, item ->
            SimpleEntry(
                item.action.tag,
                (index + 1) * NavigationMenuEntry.ENTRY_INDEX_DEFAULT_STEP_SIZE,
                item.backgroundRes,
                context.getText(item.titleRes),
                item.textColorRes,
                if (item.iconRes == 0) null else AppCompatResources.getDrawable(context, item.iconRes)
            )
        }
}
