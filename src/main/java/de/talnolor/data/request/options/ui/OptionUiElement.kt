package de.talnolor.data.request.options.ui

/**
 * An option of the options screen: the key of the request option it sets, the kind of view and
 * the resource names of its values' labels.
 */
class OptionUiElement : OptionUiDefinition() {
    enum class UiElement { SLIDER, TIMEPICKER, RADIO, MENU, TEXT, CHECKBOX }

    @JvmField var optionKey: String = ""
    @JvmField var uiElement: UiElement? = null
    @JvmField var valueDescriptions: List<String> = emptyList()
    @JvmField var iconId: String? = null
    var isHideOptionName: Boolean = false
    var isAddDividers: Boolean = false
}
