/*
 * Content module that shows a count read from a location's content-style properties, next to a
 * matching image. A styleable enum fixes the mode at construction: 0 selects the available-bookee
 * count and 1 selects the free-slot count. The mode decides the image, the property key and the
 * string resource used for the text.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.common.R
import de.talnolor.data.Location
import de.talnolor.utils.TalnolorTextUtils
import app.core.ContentModule

class DimpBikeContentModuleView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), ContentModule {

    private var countType: String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.haf_dimp_view_content_module_image_text, this, true)
        orientation = VERTICAL
        context.obtainStyledAttributes(attrs, R.styleable.DimpBikeContentModuleView, 0, 0).run {
            // Any other value, including the default -1 when the attribute is missing, leaves
            // countType null, so no image is set and updateModule never changes the text.
            countType = when (getInt(R.styleable.DimpBikeContentModuleView_count_property, -1)) {
                0 -> "CURRENTLY_AVAILABLE_BOOKEES"
                1 -> "AVAILABLE_SLOTS"
                else -> null
            }
            recycle()
        }
        when (countType) {
            "CURRENTLY_AVAILABLE_BOOKEES" -> R.drawable.haf_flyout_careem_bikes
            "AVAILABLE_SLOTS" -> R.drawable.haf_flyout_careem_slots
            else -> null
        }?.let {
            // The !! throws if the inflated layout has no image_content_module.
            findViewById<ImageView>(R.id.image_content_module)!!.apply {
                setImageResource(it)
            }
        }
    }

    override fun updateModule(location: Location): Boolean {
        // The property value must parse as an Int; e.g. "7" in AVAILABLE_SLOTS calls showCount
        // with the slot string and 7, while a missing or non-numeric value leaves the previous
        // text unchanged.
        location.contentStyle?.properties?.get(countType)?.toIntOrNull()?.let {
            when (countType) {
                "CURRENTLY_AVAILABLE_BOOKEES" -> showCount(R.string.haf_dimp_content_module_bike_count, it)
                "AVAILABLE_SLOTS" -> showCount(R.string.haf_dimp_content_module_slot_count, it)
                else -> return@let
            }
        }
        // Always reports content, even when no count was shown.
        return true
    }

    fun showCount(textResId: Int, count: Int) {
        findViewById<TextView>(R.id.text_content_module)!!.apply {
            // The count fills the string resource's format argument, and the formatted result is
            // parsed as HTML before it is set.
            text = TalnolorTextUtils.fromHtml(this@DimpBikeContentModuleView.context.getString(textResId, count))
        }
    }
}
