package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable
data class QuickSelectionGroup(
    val imageKey: String? = null,
    val nameKey: String? = null,
    val talkbackKey: String? = null,

    val quickSelectionItem: List<QuickSelectionItem> = emptyList(),
    val enabled: Boolean = false,
    val shortcut: Boolean = false,
    val buttonModifiesSettings: Boolean = true,
    val showOnlyInQuickFilter: Boolean = false,
    val isOnlineProductsContainer: Boolean = false,
    val checkbox: Boolean = false,
    val shortcutPriority: Int? = null,
) {
    /**
     * True for an empty list.
     */
    val allItemsEnabled: Boolean
        get() = quickSelectionItem.all { it.enabled }

    val isGroupEnabled: Boolean
        // An item can either modify the custom layer settings (then all items of this group must be enabled to enable the group) or just enable its layer refs settings (then only the group enabled state must be true)
        get() = enabled && ((buttonModifiesSettings && allItemsEnabled) || !buttonModifiesSettings)

    /**
     * With buttonModifiesSettings the group's own enabled flag is ignored; otherwise group and
     * item must both be enabled. A null item is never enabled.
     */
    fun isItemEnabled(item: QuickSelectionItem?): Boolean {
        return item != null && ((buttonModifiesSettings && item.enabled) || (!buttonModifiesSettings && enabled && item.enabled))
    }

    /**
     * Uses the first item whose layerRef id matches; no match gives false.
     */
    fun isItemEnabled(item: String): Boolean {
        return isItemEnabled(quickSelectionItem.find { it.layerRef?.id == item })
    }

    fun setEnabled(enabled: Boolean): QuickSelectionGroup {
        return copy(enabled = enabled)
    }
}
