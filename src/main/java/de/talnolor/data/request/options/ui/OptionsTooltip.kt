package de.talnolor.data.request.options.ui

/** A tooltip of an options screen entry: its text key, how it shows and, for products, the product it points at. */
class OptionsTooltip {
    enum class TooltipType { TARGETED, SCREEN }

    @JvmField var key: String = ""
    @JvmField var tooltipType: TooltipType? = null
    @JvmField var priority: Int = 0
    @JvmField var targetTag: String? = null
}
