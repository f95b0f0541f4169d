/*
 * Content module that shows a provider's large product image, found by resource name. When no
 * drawable matches, the view is made invisible and the module reports no content.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import de.talnolor.data.Location
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.ViewUtils
import app.core.ContentModule
import java.util.Locale

class DimpImageContentModuleView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), ContentModule {

    private val imageView = ImageView(context)

    init {
        addView(imageView)
    }


    override fun updateModule(location: Location): Boolean {
        // The provider is lowercased with Locale.ROOT, so the name does not depend on the device
        // locale; e.g. provider "ABC" gives "haf_prod_abc_big", and a null provider puts the text
        // "null" into the name.
        val providerImage = GraphicUtils.getDrawableResByName(context, "haf_prod_" + location.provider?.lowercase(Locale.ROOT) + "_big")
        imageView.setImageResource(providerImage)
        // INVISIBLE rather than GONE keeps the module's space in the layout when no image is
        // found, i.e. when the id is 0.
        ViewUtils.setVisible(this, providerImage != 0, View.INVISIBLE)
        return providerImage != 0
    }
}
