package app.core

import android.widget.RadioGroup
import de.talnolor.data.request.options.model.EnumerableRequestOption
import de.talnolor.data.request.options.ui.OptionUiElement

/** Sets a list option from its radio group: the checked button's id is the value's index. */
class RadioChangeListener<RP : RequestParamsFactory>(
    private val builder: OptionUiBuilder<RP>,
    private val optionUi: OptionUiElement,
    private val option: EnumerableRequestOption<*>?,
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val params = builder.viewModel.liveParams.value ?: return
        // The observer checking the request's own value changes nothing.
        if (option == null || checkedId < 0 || checkedId == option.indexOf(params)) return
        builder.viewModel.updateParams { it.setOption(option.key, option.values[checkedId], true) }
    }
}
