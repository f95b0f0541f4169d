package de.talnolor.utils

import android.util.TypedValue
import android.view.View
import android.widget.TextView

/** [ViewUtils.setVisible] as the Kotlin views call it. */
fun View.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)

/** [ViewUtils.setTextAndVisibility] as the Kotlin views call it. */
fun TextView.setTextAndVisibility(text: CharSequence?) = ViewUtils.setTextAndVisibility(this, text)

/** [ViewUtils.hafRequireViewById] as the Kotlin views call it. */
fun <T : View> View.hafRequireViewById(id: Int): T = ViewUtils.hafRequireViewById(this, id)

/** Gives a tappable view the theme's touch feedback as its background. */
fun View.setClickableViewBackground() {
    val value = TypedValue()
    if (context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
        setBackgroundResource(value.resourceId)
    }
}
