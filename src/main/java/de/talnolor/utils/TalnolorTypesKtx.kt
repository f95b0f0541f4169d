@file:JvmName("TalnolorTypesKtxKt")

package de.talnolor.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/**
 * The product icon drawable with this resource name, or the generic product icon (haf_prod_gen)
 * when the name is empty or unknown.
 */
fun String?.asProductDrawable(context: Context): Drawable? {
    val res = context.resources
    var id = if (isNullOrEmpty()) 0 else res.getIdentifier(this, "drawable", context.packageName)
    if (id == 0) {
        id = res.getIdentifier("haf_prod_gen", "drawable", context.packageName)
    }
    return if (id == 0) null else ContextCompat.getDrawable(context, id)
}
