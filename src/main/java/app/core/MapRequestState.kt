/*
 * Subclasses hold a request-parameter value and route every setValue call to their own applyValue,
 * with the KeyValueStore fetched from StorageMaps by name at construction. The companion's
 * applyInitialRequest adjusts a request's time from MainConfig flags, checked in a fixed priority
 * order.
 */
package app.core

import de.talnolor.app.MainConfig
import de.talnolor.utils.DateTimeUtils

/**
 * Manages a [RequestParamsFactory] value and the map it is stored in.
 */
abstract class MapRequestState<T : RequestParamsFactory>(initialValue: T, copy: (T) -> T, mapName: String) :
    ValueState<T>(initialValue, copy) {

    val requestKey = "rp"
    val map: KeyValueStore = StorageMaps.getMap(mapName)

    abstract fun applyValue(value: T)

    /**
     * Marked final so every write goes through applyValue; subclasses change behaviour there
     * instead.
     */
    final override fun setValue(value: T) {
        applyValue(value)
    }

    companion object {

        /**
         * Ensure that the search request is initialized with valid values.
         */
        @JvmStatic
        fun applyInitialRequest(reqParams: RequestParamsFactory) {
            val previousRequest = reqParams.requestTime

            if (previousRequest == null) {
                // no request time set => nothing to adjust
                return
            }

            when {
                // Only the first true flag applies; with default values the now-mode flag is true,
                // so the time is cleared unless the config turns it off.
                getMainConfig().getBoolean("REQUEST_NOW_SETS_NOW_MODE", true) -> reqParams.setRequestTime(null, false)
                getMainConfig().getBoolean("REQUEST_ON_START_SET_CURRENT_SEARCH_TIME", false) -> reqParams.setRequestTime(DataHolder(0), false)
                getMainConfig().getBoolean("REQUEST_ON_START_SET_CURRENT_SEARCHTIME_IF_PAST", false) -> {
                    previousRequest.let {
                        // A negative compareWith result against the current date-time triggers the
                        // reset; zero or positive keeps the stored time.
                        it.compareWith(DateTimeUtils.newDateTime(), false) < 0
                    }.let {
                        if (!it) {
                            // nothing to do here
                            return
                        } else {
                            reqParams.setRequestTime(DataHolder(0), false)
                        }
                    }
                }
                else -> {
                    // nothing to do
                }
            }
        }

        @JvmStatic
        fun getMainConfig(): MainConfig = MainConfig.getInstance()

    }
}
