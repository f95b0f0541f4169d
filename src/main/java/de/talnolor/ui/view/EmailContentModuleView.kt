/*
 * Shows a Location's "MA" content-style property as a clickable email address beside an email
 * icon. Text and visibility handling come from TextIconContentModuleView's showText.
 */
package de.talnolor.ui.view

import android.content.Context
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.View
import de.talnolor.common.R
import de.talnolor.data.Location

class EmailContentModuleView(context: Context, attrs: AttributeSet?) : TextIconContentModuleView(context, attrs, 0) {

    init {
        setImage(R.drawable.haf_attr_msp_email, R.string.haf_content_template_email_descr)
        textView.let {
            it.autoLinkMask = Linkify.EMAIL_ADDRESSES
            it.linksClickable = true
        }
    }

    override fun updateModule(location: Location): Boolean {
        showText(location.contentStyle?.properties?.get("MA"))
        // The result is read back from the visibility that showText left, so it matches what is
        // actually displayed.
        textView.focusable = View.NOT_FOCUSABLE
        return visibility == VISIBLE
    }

}
