/*
 * Routes many callback interfaces through one class. Each instance carries two untyped params and
 * a switch, and whichever interface method is called casts the params to the types it expects. The
 * creator must therefore pair the params with the callback role the instance is registered for, or
 * the call fails with ClassCastException. The switch matters only in runSection and set.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.viewModelScope
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import de.talnolor.cloud.model.DimpCountry
import de.talnolor.data.GeoPoint
import de.talnolor.data.Stop
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.dimp.views.DimpMobileNumberInputView
import de.talnolor.home.view.HomeModuleTakeMeView
import de.talnolor.home.view.RssModule
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService
import de.talnolor.spf.R
import de.talnolor.ui.history.listener.SmartLocationListener
import de.talnolor.ui.history.view.LocationHistoryItemView
import de.talnolor.ui.takemethere.view.TakeMeThereView
import de.talnolor.ui.view.TabbedViewPagerHelper
import kotlinx.coroutines.launch

// Shared callback; the invoked interface method and `switch` select the behaviour.
class DispatchingCallback(
  val `switch`: Int,
  val param1: Any,
  val param2: Any,
) : SectionGuard.Section, Continuation<Any?, Any?>, CountryCallback, RssModule.RssModuleListener,
    TakeMeThereView.CandidateListener, AppLinkOpener.Callback, MenuPopup.ItemClickListener,
    ActionPopup.Listener, TabLayoutMediator.TabConfigurationStrategy, LocationService.LastLocationCallback {
  override fun onAction() {
    AppLinkOpener.open(param1 as Context, param2 as String)
  }

  override fun onCountrySelected(country: DimpCountry) {
    val numberInputView = param1 as DimpMobileNumberInputView
    val sheet = param2 as CountryCodeSheet
    // The prefix gets a leading plus, so 49 becomes "+49". It is sent to the listener and written
    // into the spinner before the sheet is dismissed.
    val code = "+" + country.prefix
    numberInputView.countryCodeListener.onCountryCodeSelected(code)
    numberInputView.countryCodeSpinner1.setText(code, false)
    sheet.dismiss()
  }

  override fun onConfigureTab(tab: TabLayout.Tab, i: Int) {
    val tabbedViewPagerHelper = param1 as TabbedViewPagerHelper
    val list = param2 as List<TabEntry>
    // ICON-style tabs carry the title only as a content description, and every other style shows
    // it as text.
    if (tabbedViewPagerHelper.tabStyle == TabbedViewPagerHelper.TabStyle.ICON) {
      tab.setContentDescription(list[i].titleRes)
    } else {
      tab.setText(list[i].titleRes)
    }
    val count = list[i].iconRes
    var number: Number? = count
    // No icon is set when iconRes is 0 or the style is TEXT. A TEXT tab never gets an icon, and an
    // ICON tab gets one only when its iconRes is non-zero.
    if (count.toInt() == 0 || tabbedViewPagerHelper.tabStyle == TabbedViewPagerHelper.TabStyle.TEXT) {
      number = null
    }
    if (number != null) {
      tab.setIcon(number.toInt())
    }
  }

  override fun onCandidateClick(view: View, smartLocationCandidate: SmartLocationCandidate) {
    val homeModuleTakeMeView = param1 as HomeModuleTakeMeView
    val listener = param2 as SmartLocationListener
    homeModuleTakeMeView.notifyInteraction()
    listener.onCandidateClick(view, smartLocationCandidate)
  }

  override fun runSection(): Any? {
    // Switch 1 reports whether the event store has pending events for the target. Any other switch
    // treats param2 as a map and records one drop per entry, with the Int value as the count and
    // the key as a nullable String.
    when (`switch`) {
      1 -> {
        return (param1 as EventUploader).eventStore.hasPendingEvents(param2 as TransportTarget)
      }

      else -> {
        val uploader = param1 as EventUploader
        val map = param2 as Map<*, *>
        for (entry in map.entries) {
          uploader.metricsStore.recordDropped(
            entry.value as Int,
            DroppedEventLog.DropReason.INVALID_PAYLOD,
            entry.key as String?
          )
        }
        return null
      }
    }
  }

  override fun onMenuItemClick(menuItem: MenuItem): Boolean {
    val screen = param1 as StationScreen
    val stop = param2 as Stop
    var returnValue: Boolean
    // Departure and fetcher items open the station board with true, and arrival and feeder items
    // open it with false. The take-as-start and info items navigate away, and any other item
    // returns false, leaving the click unhandled.
    if (menuItem.itemId != R.id.menu_show_departure) {
      if (menuItem.itemId != R.id.menu_show_fetcher) {
        if (menuItem.itemId != R.id.menu_show_arrival) {
          if (menuItem.itemId != R.id.menu_show_feeder) {
            if (menuItem.itemId == R.id.menu_take_location_as_start) {
              // The stop's location goes first, null second and the screen's stop time for this
              // stop third; the request screen is then started with request code 200.
              val connectionRequestParams = ConnectionRequestParams(
                stop.location, null, screen.getStopTime(
                  stop,
                  false
                )
              )
              val builder = RequestScreen.Builder()
              builder.requestParams = connectionRequestParams
              builder.setRequestCode(200)
              builder.start(ConfigFlags.getViewNavigator(screen))
              returnValue = true
            } else if (menuItem.itemId == R.id.menu_show_info) {
              val stopRequest = StopRequest(null, InfoLevel.INFO)
              val wc: ViewConfig = TalnolorUtils.createViewConfig(stopRequest, stop.location, null)
              ConfigFlags.getViewNavigator(screen).navigate(wc, 7)
              returnValue = true
            } else {
              returnValue = false
            }
          } else {
            screen.showStationBoard(stop, false)
            returnValue = true
          }
        } else {
          screen.showStationBoard(stop, false)
          returnValue = true
        }
      } else {
        screen.showStationBoard(stop, true)
        returnValue = true
      }
    } else {
      screen.showStationBoard(stop, true)
      returnValue = true
    }
    return returnValue
  }

  override fun set(geoPositioning: GeoPositioning?) {
    // Switch 0 launches a coroutine in the view model's scope for the item. Any other switch
    // stores the point on the history item, null when no position came, and refreshes the item's
    // location view if one exists.
    when (`switch`) {
      0 -> {
        val locationInfoViewModel = param1 as LocationInfoViewModel
        val item = param2 as LocationInfoItem
        locationInfoViewModel.viewModelScope.launch(
          block = locationInfoUpdate(item, geoPositioning, locationInfoViewModel)
        )
      }

      else -> {
        val locationHistoryItemView = param1 as LocationHistoryItemView
        val historyItem = param2 as HistoryLocationItem
        var geoPoint: GeoPoint? = null
        if (geoPositioning != null) {
          geoPoint = geoPositioning.point
        }
        historyItem.currentPoint = geoPoint
        val locationView = locationHistoryItemView.locationView
        locationView?.refresh()
      }
    }
  }

  override fun then(task: Task<Any?>): Any? {
    val context = param1 as Context
    val intent = param2 as Intent
    // Only a result of 402 leads to a service bind, whose task is continued with
    // BindResultContinuation on an ImmediateExecutor. Any other result returns the original task
    // unchanged.
    if ((task.result as Int) == 402) {
      return ServiceConnector.bind(context, intent)
        .continueWith(ImmediateExecutor(0), BindResultContinuation())
    }
    return task
  }
}
