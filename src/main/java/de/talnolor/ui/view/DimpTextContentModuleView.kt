package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.common.R
import de.talnolor.data.Location
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.getCurrencyString
import app.core.ContentModule

/**
 * View for displaying a value of [Location.getContentStyle] in raw text form or formatted as a distance or money value.
 */
class DimpTextContentModuleView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs, 0), ContentModule {

    /**
     * The key of the content style value to be used for the provided [Location].
     */
    private var textProperty: String? = null

    /**
     * The format of the property to display.
     */
    private var textFormat: TextFormat = TextFormat.RAW_TEXT

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.haf_dimp_view_content_module_text, this, true)
        orientation = VERTICAL
        // Starts hidden but keeping its space; showText also hides with INVISIBLE, so the row
        // keeps its place whether or not a value is found.
        visibility = INVISIBLE

        context.obtainStyledAttributes(attrs, R.styleable.DimpTextContentModuleView, 0, 0).let {
            findViewById<TextView>(R.id.title_content_module)!!
                .setText(it.getResourceId(R.styleable.DimpTextContentModuleView_title_res, 0))
            // The attribute's enum index maps to a content style key. An unset attribute (-1) or
            // an unknown index leaves textProperty null.
            textProperty = when(it.getInt(R.styleable.DimpTextContentModuleView_text_property, -1)) {
                0 -> "VEHICLE_IDENTIFIER"
                1 -> "UNLOCK_PRICE"
                2 -> "COST_PER_MINUTE"
                3 -> "EXPECTED_RANGE"
                else -> null
            }
            // When the attribute is missing (default 0) or holds an unknown value, the text is
            // shown raw.
            textFormat = when(it.getInt(R.styleable.DimpTextContentModuleView_text_format, 0)) {
                1 -> TextFormat.DISTANCE
                2 -> TextFormat.CURRENCY
                else -> TextFormat.RAW_TEXT
            }
            // The TypedArray must be recycled once every attribute has been read.
            it.recycle()
        }
    }

    /**
     * Returns true only when a value was found and formatted, which is also when the module is
     * visible.
     */
    override fun updateModule(location: Location): Boolean {
        val icChannel = location.contentStyle?.properties
        // get value from the specified property
        val textValue = icChannel?.get(textProperty)
        return when(textFormat) {
            TextFormat.RAW_TEXT -> showText(textValue)
            TextFormat.DISTANCE -> {
                // if the value is a number, format it as a distance string
                showText(textValue?.toFloatOrNull()?.let {
                    // The parsed float is truncated toward zero before formatting, e.g. "1234.7"
                    // becomes 1234. Non-numeric text hides the module.
                    StringUtils.getFormattedDistance(context, it.toInt())
                })
            }
            TextFormat.CURRENCY -> {
                val currencySymbol = icChannel?.get("CURRENCY")
                // Both the price and the "CURRENCY" entry must be present, or the module is
                // hidden. The amount is truncated after scaling, e.g. "1.5" becomes 150.
                showText(textValue?.toFloatOrNull()?.let { price ->
                    currencySymbol?.let { currency ->
                        // the price is converted to the currency's subunit
                        context.getCurrencyString((price * 100).toInt(), currency, alwaysShowFractionDigits = true)
                    }
                })
            }
        }
    }

    /**
     * Helper method for showing text in the text view and returning whether the text view is visible as a result.
     * @param text the text to be shown
     * @return true if the module is visible after showing the text
     */
    fun showText(text: String?): Boolean {
        findViewById<TextView>(R.id.text_content_module)!!.text = text
        // INVISIBLE is passed as the hidden state, matching the initial state set in init.
        ViewUtils.setVisible(this, text != null, INVISIBLE)
        return text != null
    }

    private enum class TextFormat {
        RAW_TEXT,
        DISTANCE,
        CURRENCY
    }

}
