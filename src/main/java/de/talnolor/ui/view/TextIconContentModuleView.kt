package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.ContentModule
import de.talnolor.common.R
import de.talnolor.data.Location

/**
 * A content module row with an icon and a text. By default it shows the content style entry named
 * by the contentKey attribute and hides itself when the location has none.
 */
open class TextIconContentModuleView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    LinearLayout(context, attrs, defStyleAttr), ContentModule {

    val imageView: ImageView
    val textView: TextView
    private var contentKey: String? = null

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.haf_view_content_module_text_icon, this, true)
        imageView = findViewById<ImageView>(R.id.image_content_module)!!
        textView = findViewById<TextView>(R.id.text_content_module)!!
        context.obtainStyledAttributes(attrs, R.styleable.TextIconContentModuleView, defStyleAttr, 0).run {
            contentKey = getString(R.styleable.TextIconContentModuleView_contentKey)
            getResourceId(R.styleable.TextIconContentModuleView_android_src, 0).takeIf { it != 0 }?.let {
                imageView.setImageResource(it)
            }
            recycle()
        }
    }

    fun setImage(drawableRes: Int, descriptionRes: Int) {
        imageView.setImageResource(drawableRes)
        imageView.contentDescription = context.getString(descriptionRes)
    }

    /** Shows the text, or hides the whole row for null or empty text. */
    fun showText(text: CharSequence?) {
        textView.text = text
        visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
    }

    override fun updateModule(location: Location): Boolean {
        showText(contentKey?.let { location.contentStyle?.properties?.get(it) })
        return visibility == VISIBLE
    }
}
