package de.talnolor.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/** The icons of the overview's connection groups. */
class ConnectionGroupItemView {
    companion object {
        /** The drawable that the group's icon name names; null when the app has none of that name. */
        @JvmStatic
        fun getGroupIconDrawable(context: Context, iconName: String): Drawable? {
            val id = context.resources.getIdentifier(iconName, "drawable", context.packageName)
            return if (id == 0) null else ContextCompat.getDrawable(context, id)
        }
    }
}
