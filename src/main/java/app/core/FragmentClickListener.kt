/*
 * Click handler for a SearchFragment. Action 0 opens a start-location search screen, and any other
 * action opens a date or time picker. Both are configured from the fragment's view model and
 * searchConfig, and results come back through the navigation push or FragmentCallback.
 */
package app.core

import android.view.View

import de.talnolor.spf.R

class FragmentClickListener(val fragment: SearchFragment, val action: Int)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // The search is limited to typed META input with no current position, map,
                // favorites or history. It is prefilled with the current start name, null if none,
                // and filtered by searchConfig's location filter.
                val options = LocationSearchOptions()
                options.requestFocus = true
                options.showCurrentPosition = false
                options.showMapSelection = false
                options.showFavorites = false
                options.showHistory = false
                options.searchType = "META"
                options.initialText = fragment.viewModel.start.value?.name
                fragment.requireContext().getString(R.string.haf_hint_start)
                options.filter = fragment.searchConfig.locationFilter
                val screen = LocationSearchScreen()
                screen.setTitle(fragment.requireContext().getString(R.string.haf_hint_start))
                // The options are bound to the screen under the key "tariffSearchInput" before the
                // screen is pushed with 7.
                putLocationSearchOptions(screen, options, "tariffSearchInput", 0)
                fragment.provideTalnolorViewNavigation().push(screen, 7)
            }
            else -> {
                // If no date is set yet, the pickers start from RequestTime(0). Each picker
                // reports back through callback code 22.
                val requestTime = fragment.viewModel.date.value ?: RequestTime(0)
                val callback = FragmentCallback(fragment, 22)
                val config = fragment.searchConfig
                val showTime = config.showTime
                // If both showTime and showTimeSpan are set, a time-span picker is shown without
                // date bounds. If only showTime is set, a date-time picker without the now button
                // or mode switch is shown. Otherwise a date-only picker is shown. The last two use
                // searchConfig's min and max dates.
                if (showTime && config.showTimeSpan) {
                    TimeSpanPickerDialog(fragment.requireContext(), callback, requestTime, true).show()
                } else if (showTime) {
                    val dialog = DateTimePickerDialog(fragment.requireContext(), callback, requestTime, true)
                    dialog.showNow = false
                    dialog.showModeSwitch = false
                    dialog.applySettings()
                    val currentConfig = fragment.searchConfig
                    dialog.maxDate = currentConfig.maxDate
                    dialog.minDate = currentConfig.minDate
                    dialog.show()
                } else {
                    val dialog = DateSelectionDialog(fragment.requireContext(), callback, requestTime)
                    val currentConfig = fragment.searchConfig
                    dialog.maxDate = currentConfig.maxDate
                    dialog.minDate = currentConfig.minDate
                    dialog.show()
                }
            }
        }
    }
}
