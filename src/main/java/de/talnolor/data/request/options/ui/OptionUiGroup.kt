package de.talnolor.data.request.options.ui

/**
 * A group of the options screen: its children shown inline, under a header bar (FRAME) or on a
 * screen of their own behind a button (SUBSCREEN).
 */
class OptionUiGroup : OptionUiDefinition() {
    enum class GroupType { INLINE, FRAME, SUBSCREEN }

    @JvmField var children: MutableList<OptionUiDefinition> = mutableListOf()
    @JvmField var groupType: GroupType? = null
    @JvmField var iconId: String? = null
    @JvmField var url: String? = null
    @JvmField var productCheckbox: Boolean = false
    var isAddDividers: Boolean = false
    var isHideOptionDescription: Boolean = false

    fun hasProductCheckbox(): Boolean = productCheckbox
}
