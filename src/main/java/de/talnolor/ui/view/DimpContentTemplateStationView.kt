/*
 * Station template that inflates its layout and exposes two count modules from it, one for bikes
 * and one for slots, to the base class's updateContent.
 */
package de.talnolor.ui.view

import android.view.LayoutInflater
import androidx.activity.ComponentActivity
import de.talnolor.common.R
import app.core.ContentModule

class DimpContentTemplateStationView(context: ComponentActivity) : ContentTemplateView(context, null) {

    init {
        LayoutInflater.from(context).inflate(R.layout.haf_dimp_view_content_template_station, this, true)
    }

    /**
     * Initialized after the init block, so both views are already inflated when they are looked
     * up.
     */
    private val contentModules: List<ContentModule> = listOf(
        findViewById<DimpBikeContentModuleView>(R.id.dimp_content_module_bike_count),
        findViewById<DimpBikeContentModuleView>(R.id.dimp_content_module_slot_count)
    )

    override fun getContentModules(): List<ContentModule> {
        return contentModules
    }
}
