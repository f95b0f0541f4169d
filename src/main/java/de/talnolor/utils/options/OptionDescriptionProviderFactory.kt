package de.talnolor.utils.options

import android.content.Context
import app.core.RequestParamsFactory
import de.talnolor.data.request.options.model.EnumerableRequestOption
import de.talnolor.data.request.options.model.IntRequestOption
import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.utils.TalnolorTextUtils

/** Describes the options of a group as the request sets them. */
object OptionDescriptionProviderFactory {
    class OptionDescriptionProvider(val optionsDescription: String)

    /** The labels of the values that the request sets on the group's options (and its sub groups'), in order. */
    @JvmStatic
    fun createDescriptionProvider(context: Context, group: OptionUiGroup, params: RequestParamsFactory): OptionDescriptionProvider {
        val parts = mutableListOf<String>()
        fun describe(definition: OptionUiDefinition) {
            when (definition) {
                is OptionUiGroup -> definition.children.forEach(::describe)
                is OptionUiElement -> getValueLabel(context, definition, params)?.let(parts::add)
            }
        }
        describe(group)
        return OptionDescriptionProvider(parts.joinToString(", "))
    }

    /** The label of the value that the user set on the option, as its view shows it; null when the user set none. */
    @JvmStatic
    fun getValueLabel(context: Context, definition: OptionUiElement, params: RequestParamsFactory): String? {
        val value = params.getOption(definition.optionKey, true) ?: return null
        val option = params.options()[definition.optionKey]
        val index = (option as? EnumerableRequestOption<*>)?.indexOf(params) ?: -1
        // A slider shows a whole number, also for a request handed on as JSON.
        val text = (option as? IntRequestOption)?.getValue(params)?.toString() ?: value.toString()
        return TalnolorTextUtils.getResourceStringByName(context, definition.valueDescriptions.getOrNull(index), text)
    }
}
