/*
 * Maps an input to a result chosen by caseClass: most cases return a Boolean test, case 15 returns
 * the holder's request params, and cases 1 to 3 return null.
 */
package app.core

import de.talnolor.app.MainConfig
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.tariff.xbook.ui.ExternalLinkTaxiBookingViewModel

class FilterPredicate(val caseClass: Int) : Mapper {
    override fun apply(obj: Any?): Any? {
        // A caseClass with no branch, 4 and 5 included, reaches the final branch, so caseClass 4
        // with obj 3 gives true and with obj 0 gives false.
        return when (caseClass) {
            0 -> true
            1 -> null
            2 -> null
            3 -> null
            // True only when no map value equals false, so an empty map passes.
            6 -> !(obj as HashMap<*, *>).containsValue(false)
            7 -> !(obj as HashMap<*, *>).containsValue(false)
            8 -> {
                val request = obj as ConnectionRequest?
                if (!MainConfig.instance.getBoolean("REQUEST_NOW_BUTTON_SHOW", true) || request == null || request.requestTime == null) false else true
            }
            9 -> (obj as MapConfiguration).isShowBoundingBoxEnabled
            10 -> (obj as MapConfiguration).isTripSearchEnabled
            11 -> {
                val text = obj as String?
                !(text == null || text.length == 0)
            }
            12 -> ExternalLinkTaxiBookingViewModel.bookingAvailable(obj as Connection)
            13 -> !(obj as Boolean)
            14 -> {
                val input = obj as List<*>
                // && binds before ||, so the result is false when feature 8 is off, or when it is
                // not always enabled and the list is empty.
                if (!AppConfig.instance.isEnabled(8) || !AppConfig.instance.isAlwaysEnabled() && input.isEmpty()) false else true
            }
            15 -> (obj as RequestParamsHolder?)?.requestParams
            else -> (obj as Int) > 0
        }
    }
}
