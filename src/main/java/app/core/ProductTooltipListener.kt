package app.core

import android.view.View
import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.tooltip.TooltipManager
import de.talnolor.ui.view.ProductSelectionView

/**
 * The product selection's tooltip: a touched product ends it (kind 4, the only one written). The
 * builder names it SettingsScreenContext(definition, manager, builder, 4), which is the settings
 * row's context under the same name.
 */
class ProductTooltipListener(
    private val definition: OptionUiDefinition,
    private val manager: TooltipManager,
    private val builder: OptionUiBuilder<*>,
    private val kind: Int,
) : ProductSelectionView.ViewSelectedListener {
    override fun onViewSelected(view: View) {
        builder.closeTooltip(definition)
    }
}
