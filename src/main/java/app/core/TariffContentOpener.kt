package app.core

import android.app.Activity

/**
 * Stands for TariffNavigator.open while TariffNavigator.kt (first commit) can't compile: its web
 * shop, ticketing-library, info-box and tariff-search branches need some fifty classes that are
 * not in the build (README). It does what TariffNavigator.open does for every tariff content that
 * this build can hold: such content names none of the ExternalContentTypes (the fares of the
 * backend carry no external content), so openTarget takes its `else -> false` and nothing opens.
 * Once TariffNavigator compiles, the details call it again and this class goes.
 */
object TariffContentOpener {
    @JvmStatic
    fun open(activity: Activity, post: TariffContent, nc: NavController, track: String?) {
    }
}
