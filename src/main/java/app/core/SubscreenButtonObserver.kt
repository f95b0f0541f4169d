package app.core

import androidx.lifecycle.Observer
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.ui.view.ComplexButton
import de.talnolor.utils.options.OptionDescriptionProviderFactory

/**
 * Shows what a sub screen's options are set to on its button. Stands for kind 3 of
 * SwitchingObserver (SwitchingObserver(group, builder, button, 3)), which can't compile.
 */
class SubscreenButtonObserver<RP : RequestParamsFactory>(
    private val target: OptionUiGroup,
    private val view: OptionUiBuilder<RP>,
    private val extra: ComplexButton,
) : Observer<RP> {
    override fun onChanged(newValue: RP) {
        val receivingView = target
        val optionsFactory = newValue as RequestParamsFactory?
        if (optionsFactory != null && !receivingView.isHideOptionDescription) {
            OptionUiBuilder.updateViewState(extra, receivingView, optionsFactory)
            val provider = OptionDescriptionProviderFactory.createDescriptionProvider(view.context, receivingView, optionsFactory)
            extra.setSummaryText(provider.optionsDescription)
        }
    }
}
