package de.talnolor.app.menu

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import de.talnolor.app.menu.entries.DefaultEntry
import de.talnolor.app.menu.entries.HeadlineEntry
import de.talnolor.app.menu.entries.NavigationMenuEntry

/**
 * Builds a menu from the actions and headlines of a menu configuration (MenuConfig.kt), in the
 * order they are added. Each entry's priority is its position times the default step size.
 */
class NavigationMenuBuilder {
    val items = ArrayList<Item>()

    fun action(action: NavigationAction, block: ActionItem.() -> Unit = {}) {
        items.add(ActionItem(action).apply(block))
    }

    fun headline(@StringRes titleRes: Int) {
        items.add(HeadlineItem(titleRes))
    }

    val actionItems: List<ActionItem>
        get() = items.filterIsInstance<ActionItem>()

    fun createEntries(): List<NavigationMenuEntry> = items.mapIndexed { index, item ->
        val priority = (index + 1) * NavigationMenuEntry.ENTRY_INDEX_DEFAULT_STEP_SIZE
        when (item) {
            is ActionItem -> DefaultEntry(item.action.tag, priority, item.backgroundRes, item.titleRes, item.textColorRes, item.iconRes, null, true)
            is HeadlineItem -> HeadlineEntry("headline.$index", priority, 0, item.titleRes, 0)
        }
    }

    sealed class Item

    /** An action's entry; the setters change what the action gives by default. */
    class ActionItem(val action: NavigationAction) : Item() {
        @StringRes
        var titleRes: Int = action.title
            private set

        @DrawableRes
        var iconRes: Int = action.icon
            private set

        @ColorRes
        var textColorRes: Int = 0
            private set

        var backgroundRes: Int = 0
            private set

        fun setTitle(@StringRes titleRes: Int) {
            this.titleRes = titleRes
        }

        fun setIcon(@DrawableRes iconRes: Int) {
            this.iconRes = iconRes
        }

        fun setTextColor(@ColorRes textColorRes: Int) {
            this.textColorRes = textColorRes
        }

        fun setBackground(backgroundRes: Int) {
            this.backgroundRes = backgroundRes
        }
    }

    class HeadlineItem(@StringRes val titleRes: Int) : Item()
}
