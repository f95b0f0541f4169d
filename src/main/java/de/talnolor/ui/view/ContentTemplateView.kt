/*
 * Base class for content templates: a full-width, wrap-height frame whose subclasses supply the
 * content modules and may override the two hooks. updateContent updates every module with the
 * location, then looks up a tariff link through the given resolver and calls the hooks according
 * to both results.
 */
package de.talnolor.ui.view

import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import de.talnolor.data.Location
import de.talnolor.utils.ViewUtils
import app.core.ContentModule
import app.core.ExternalLinkResolver

abstract class ContentTemplateView(context: ComponentActivity, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val defaultModules: List<ContentModule> = emptyList()

    open fun getContentModules(): List<ContentModule> {
        return defaultModules
    }

    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    open fun updateContent(location: Location, tariffHandler: ExternalLinkResolver): Boolean {
        // every module is updated, only then checked for a visible one
        val boolean = getContentModules().map { it.updateModule(location) }.any { it }

        // A non-null link makes the template call both hooks, onNoModulesVisible first and
        // onTariffAvailable second, whether or not any module was visible.
        val tariff = tariffHandler.createLink(location.getExtCont(), null)
        if (tariff != null) {
            val url = tariff.externalLink.url

            onNoModulesVisible()
            onTariffAvailable()

            ViewUtils.setVisible(null, url.isNullOrEmpty().not())
        }

        // When no module has content, onNoModulesVisible also runs here, so with a tariff link and
        // no visible module it is called twice.
        if (!boolean) {
            onNoModulesVisible()
            return false
        }
        return true
    }

    open fun onNoModulesVisible() {
    }

    open fun onTariffAvailable() {
    }

    companion object {
        const val FLAG_NONE = 0
    }
}
