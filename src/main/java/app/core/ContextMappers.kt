package app.core

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.arch.core.util.Function
import androidx.core.content.ContextCompat
import de.talnolor.spf.R

/** The icon button's text for the chosen icon: "Change icon" once there is one, else "Choose icon". */
class ContextTextMapper(private val context: Context) : Function<IconPicker.Selection?, CharSequence> {
    override fun apply(selection: IconPicker.Selection?): CharSequence = context.getString(
        if (selection?.bitmap != null || selection?.icon != null || selection?.initials != null) R.string.haf_takemethere_change_icon
        else R.string.haf_takemethere_choose_icon
    )
}

/** The location row's icon for the chosen icon: the place icon. */
class ContextIconMapper(private val context: Context) : Function<IconPicker.Selection?, Drawable?> {
    override fun apply(selection: IconPicker.Selection?): Drawable? =
        ContextCompat.getDrawable(context, de.talnolor.android.R.drawable.haf_dimp_menu_mylocation)
}
