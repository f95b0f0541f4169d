/*
 * Station template that has no content modules, empty tariff and no-module hooks, and a content
 * check that always returns true.
 */
package de.talnolor.ui.view

import androidx.activity.ComponentActivity
import de.talnolor.data.Location
import app.core.ContentModule
import app.core.ExternalLinkResolver

class ContentTemplateStationView(context: ComponentActivity) : ContentTemplateView(context, null) {

    override fun getContentModules(): List<ContentModule> {
        return emptyList()
    }

    public override fun updateContent(location: Location, tariffHandler: ExternalLinkResolver): Boolean {
        // With an empty module list the base class finds nothing visible, so its result is always
        // false; it is ignored here.
        super.updateContent(location, tariffHandler)
        return true
    }

    override fun onTariffAvailable() {
    }

    override fun onNoModulesVisible() {
    }
}
