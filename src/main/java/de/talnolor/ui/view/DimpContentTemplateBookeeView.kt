/*
 * Bookee template that inflates its layout and exposes five views from it as content modules
 * (vehicle id, unlock price, cost per minute, range, image). The base class updates all of them in
 * updateContent.
 */
package de.talnolor.ui.view

import android.view.LayoutInflater
import android.view.View
import androidx.activity.ComponentActivity
import de.talnolor.common.R
import app.core.ContentModule

class DimpContentTemplateBookeeView(context: ComponentActivity) : ContentTemplateView(context, null) {

    init {
        // Must run before the property initializer below, which looks the views up in this layout.
        LayoutInflater.from(context).inflate(R.layout.haf_dimp_view_content_template_bookee, this, true)
    }

    /**
     * Each cast throws if the id is missing from the layout or its view does not implement
     * ContentModule.
     */
    private val contentModules: List<ContentModule> = listOf<ContentModule>(
        findViewById<View>(R.id.dimp_content_module_vehicle_id) as ContentModule,
        findViewById<View>(R.id.dimp_content_module_unlock_price) as ContentModule,
        findViewById<View>(R.id.dimp_content_module_cost_per_minute) as ContentModule,
        findViewById<View>(R.id.dimp_content_module_range) as ContentModule,
        findViewById<View>(R.id.content_module_image) as ContentModule
    )

    override fun getContentModules(): List<ContentModule> {
        return contentModules
    }
}
