/*
 * Fills a POI template with a description text and five text/icon modules (address, website,
 * email, phone, hours), all looked up from one inflated layout. updateContent lets the base class
 * update the modules and then reports visible content if any module or the description ends up
 * visible.
 */
package de.talnolor.ui.view

import android.view.LayoutInflater
import android.widget.TextView
import androidx.activity.ComponentActivity
import de.talnolor.common.R
import de.talnolor.data.Location
import de.talnolor.utils.ViewUtils
import app.core.ExternalLinkResolver

class ContentTemplatePoiView(context: ComponentActivity) : ContentTemplateView(context, null) {

    init {
        // This must stay above the property initializers: Kotlin runs initializers in declaration
        // order, so the views have to be inflated before the findViewById calls below.
        LayoutInflater.from(context).inflate(R.layout.haf_view_content_template_poi, this, true)
    }

    val descriptionText = findViewById<TextView>(R.id.haf_content_module_description)

    private val contentModules: List<TextIconContentModuleView> = listOf(
        findViewById<TextIconContentModuleView>(R.id.haf_content_module_address),
        findViewById(R.id.haf_content_module_website),
        findViewById(R.id.haf_content_module_email),
        findViewById(R.id.haf_content_module_phone),
        findViewById(R.id.haf_content_module_hours)
    )


    override fun getContentModules(): List<TextIconContentModuleView> {
        return contentModules
    }

    override fun updateContent(location: Location, tariffHandler: ExternalLinkResolver): Boolean {
        val hasVisibleContent = super.updateContent(location, tariffHandler)

        // Null when the location has no content style, no attributes or no "BT" entry; the result
        // is passed on unchanged, null included.
        val description = location.contentStyle?.attributes?.get("BT")
        ViewUtils.setTextAndVisibility(descriptionText, description)
        // Returns false only if no module reported content and the description view is not VISIBLE
        // after setTextAndVisibility.
        if (!hasVisibleContent && descriptionText.visibility != VISIBLE) {
            return false
        }
        return true
    }
}
