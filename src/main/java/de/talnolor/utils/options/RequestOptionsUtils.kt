package de.talnolor.utils.options

import android.content.Context
import app.core.RequestParamsFactory
import de.talnolor.data.request.options.model.EnumerableRequestOption
import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.utils.TalnolorTextUtils

/** Looks up request options and the texts of options screen entries. */
object RequestOptionsUtils {
    /** The option under the key if it is a list option; null without params. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : EnumerableRequestOption<*>> getEnumOption(sf: RequestParamsFactory?, key: String): T? =
        sf?.options()?.get(key) as? EnumerableRequestOption<*> as T?

    /** The entry's title: the string its nameKey names. */
    @JvmStatic
    fun getOptionName(context: Context, definition: OptionUiDefinition): String? =
        TalnolorTextUtils.getResourceStringByName(context, definition.nameKey, null)

    /** The entry's text for screen readers: the string its descriptionKey names, else its title. */
    @JvmStatic
    fun getOptionDescription(context: Context, definition: OptionUiDefinition): String? =
        TalnolorTextUtils.getResourceStringByName(context, definition.descriptionKey, getOptionName(context, definition))

    /** A header's text for screen readers. */
    @JvmStatic
    fun getOptionDescriptionLabel(context: Context, definition: OptionUiDefinition): String? = getOptionDescription(context, definition)
}
