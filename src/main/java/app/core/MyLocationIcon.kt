package app.core

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/** The icon that the user picked for their own position on the map, and its tint (0: none). */
class MyLocationIcon(@DrawableRes val iconRes: Int, @ColorRes val colorRes: Int)
