/*
 * Bundles several small value mappers and component factories in one class, choosing the behavior
 * by the kind given at construction. apply turns an observed value into a boolean or an extracted
 * object. createComponent builds a component through TransportRegistrar for kind 0 and a
 * VersionPublisher for any other kind.
 */
package app.core

import android.text.TextUtils
import com.google.firebase.datatransport.TransportRegistrar
import de.talnolor.app.MainConfig
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.tariff.xbook.ui.ExternalLinkTaxiBookingViewModel
import de.talnolor.utils.livedata.Event

class SwitchFunction(val kind: Int) : Mapper, ComponentCreator {
    override fun apply(b: Any?): Any? {
        var o1: Any? = null
        when (kind) {
            0 -> {
                // Ignores the value and always yields true.
                val s = b as Void?
                return true
            }
            2 -> {
                // True only for a non-empty string other than the literal "hintId".
                val s = b as String?
                return if (s != null && s != "hintId" && !s.isEmpty()) true else false
            }
            3 -> return !TextUtils.isEmpty(b as CharSequence?)
            // True only for the planner map when the action bar is configured as hidden and the
            // navigation drawer is enabled, which defaults to true.
            4 -> return if ((b as MapConfiguration).name == "planner" && MainConfig.instance.getBoolean(
                    "MAP_PLANNER_HIDE_ACTIONBAR",
                    false
                ) && MainConfig.instance.getBoolean("USE_NAVIGATION_DRAWER", true)
            ) true else false
            5 -> {
                val e = b as AvatarInfo?
                return if (e != null) e.bitmap else o1
            }
            6 -> {
                val container = b as ResultContainer?
                if (container != null) {
                    // Yields the entry's value, or null when the container or its entry is
                    // missing.
                    val entry = container.getEntry()
                    if (entry != null) {
                        o1 = entry.value
                    }
                }
                return o1
            }
            7 -> {
                var z = false
                // Counts the entries without a date. The result is true when exactly one entry is
                // dateless or the list is empty, and false for a null list; for example, three
                // entries with one dateless give true, and two dateless give false.
                val entries = b as List<ListEntry?>?
                if (entries != null) {
                    var count = 0
                    if (!entries.isEmpty()) {
                        val iterator = entries.iterator()
                        while (iterator.hasNext()) {
                            // The overflow branch can only be reached after more than
                            // Int.MAX_VALUE matches.
                            if ((iterator.next() as ListEntry).date == null && ++count < 0) {
                                ArrayUtilsKt.throwCountOverflow()
                                throw NullPointerException()
                            }
                        }
                    }
                    z = count == 1
                }

                return if (z || entries != null && entries.isEmpty()) true else false
            }
            8 -> return ExternalLinkTaxiBookingViewModel.isBookingAvailable(b as TariffContent)
            9 -> return (b as Event<*>).peek() is BookingEvent.Finished
            10 -> {
                val input = b as List<*>
                // True when the feature is not disabled, mode 1 is on, and the list is either
                // non-empty or allowed to show when empty.
                return !AppSettings.instance.isDisabled() &&
                        AppSettings.instance.isModeEnabled(1) &&
                        (AppSettings.instance.isShownWhenEmpty() || !input.isEmpty())
            }
            else -> {
                // Any remaining kind expects an Int and reports whether it is positive.
                return if ((b as Int) > 0) true else false
            }
        }
    }

    override fun createComponent(go: DependencyContainer): Any? {
        return when (kind) {
            0 -> TransportRegistrar.a(go)
            else -> {
                // Gathers every VersionEntry registered in the container.
                val versions = go.getAll(VersionEntry::class.java)
                // Shared registry, created on first use
                val registry = VersionRegistry.instance ?: synchronized(VersionRegistry::class.java) {
                    VersionRegistry.instance ?: VersionRegistry().also { VersionRegistry.instance = it }
                }
                VersionPublisher(versions, registry)
            }
        }
    }
}
