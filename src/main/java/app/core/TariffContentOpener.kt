package app.core

import android.app.Activity

/**
 * Stands for TariffNavigator.open while TariffNavigator.kt (first commit) can't compile: its web
 * shop, ticketing-library, info-box and tariff-search branches need some twenty classes and thirty
 * members that no file holds (README). It does what TariffNavigator.open does for every tariff
 * content that this build can hold: the backend's only external content is the taxi fare's
 * XBOOK_CTX (TARIFF_XBOOK), and openTarget has no branch for that type, so it takes its
 * `else -> false` and nothing opens (the booking opens from the taxi search instead). Once
 * TariffNavigator compiles, the details call it again and this class goes.
 */
object TariffContentOpener {
    @JvmStatic
    fun open(activity: Activity, post: TariffContent, nc: NavController, track: String?) {
    }
}
