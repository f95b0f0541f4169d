package app.core

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** One tab of a tabbed screen: its tag, title, icon (0 for none) and the screen it shows. */
class TabItem(
    val tag: String,
    @StringRes val titleRes: Int,
    @DrawableRes val iconRes: Int,
    val screen: Screen?
)
