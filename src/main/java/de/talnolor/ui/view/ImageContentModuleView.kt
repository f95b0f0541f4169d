/*
 * Loads a Location's "IMAGE_LINK" content-style property into an OnlineImageView created in code.
 * The frame is hidden when the property is missing.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import de.talnolor.data.Location
import de.talnolor.utils.ViewUtils
import app.core.ContentModule

class ImageContentModuleView(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet, 0), ContentModule {

    val imageView: OnlineImageView

    override fun updateModule(location: Location): Boolean {
        val imageLink = location.contentStyle?.properties?.get("IMAGE_LINK")
        imageView.setImageUrl(imageLink)
        ViewUtils.setVisible(this, imageLink != null)
        // The result is read back from the visibility ViewUtils.setVisible applied, so a missing
        // link yields false.
        return visibility == VISIBLE
    }

    init {
        imageView = OnlineImageView(context)
        addView(imageView)
    }

}
