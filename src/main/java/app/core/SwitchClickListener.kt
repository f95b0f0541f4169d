/*
 * Runs one of fifteen click actions chosen by caseId, casting target and argument to the types
 * that case expects, so a mismatched pairing throws ClassCastException only at click time. Ids 0
 * to 13 have explicit cases, and any other id, negatives included, reaches the connection tariff
 * branch. Most cases forward to a listener, view model or navigator, and several also send a
 * Webbug tracking event.
 */
package app.core

import android.view.View
import de.talnolor.app.AppSettings
import de.talnolor.cloud.model.DimpCountry
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration
import de.talnolor.data.request.connection.groups.ConnectionSortMode
import de.talnolor.tariff.TariffEntryView
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.ConnectionSortButtonsLayout
import de.talnolor.ui.view.ConnectionView
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Click listener that runs one of several click actions, chosen by [caseId].
 */
class SwitchClickListener(val caseId: Int, val target: Any?, val argument: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        when (caseId) {
            0 -> {
                target as DimpRegistrationFragment
                argument as List<DimpCountry>
                val dialog = CountryCodeSelectionDialog(argument, false)
                // The adapter receives both the fragment and the dialog so its onCountrySelected
                // can update the fragment and close the dialog.
                dialog.listener = CallbackAdapter2(target, dialog)
                dialog.show(target.parentFragmentManager, "CountryCodeSelectionDialog")
            }

            1 -> {
                target as LocationInfoFragment
                argument as TariffTarget
                target.showTariff(argument, "tariffcontent-pressed")
            }

            2 -> {
                target as Function1<MapContent, Unit>
                argument as MapModeAdapter.MapModeViewHolder
                // The holder's current content is read at click time, not when the listener was
                // created.
                target(argument.currentContent)
            }

            3 -> {
                target as ActionCallbackHolder
                argument as ActionViewModel
                // Nothing happens when no action callback is set.
                target.actionCallback?.onActionCallback(argument)
            }

            4 -> {
                target as TariffEntryView
                argument as TariffEntryView.TariffClickListener
                val helperTariff = target.tariff
                // Clicking an entry that has no tariff does nothing.
                if (helperTariff != null) {
                    argument.onTariffClicked(helperTariff.entry, "tariff-selected")
                }
            }

            5 -> {
                target as CameraResultAdapter
                argument as String
                target.callback(argument)
            }

            6 -> {
                target as ConnectionGroupSelector.GroupButtonAdapter
                argument as ConnectionGroupConfiguration
                // The view is marked selected before the listener check, so this happens even when
                // no listener is set.
                view.isSelected = true
                val listener = target.groupSelectedListener
                if (listener != null) {
                    // The listener must be a GroupListenerAdapter whose selector is a
                    // ConnectionGroupSelector, or this throws ClassCastException.
                    val selector = (listener as GroupListenerAdapter).selector as ConnectionGroupSelector
                    selector.markSelected(argument.id)
                    val viewModel = selector.viewModel
                    val groupId = argument.id
                    // Switch to the group with this id unless it already is the current one
                    val groupState = viewModel.groupState
                    var selectedGroup: ConnectionGroup? = null
                    // Clicking the current group or an unknown id leaves selectedGroup null, so no
                    // search reruns, but the tracking event is still sent.
                    if (groupId != groupState.currentGroup.id) {
                        val group = groupState.groups.firstOrNull { it.id == groupId }
                        if (group != null) {
                            groupState.currentGroup = group
                            selectedGroup = group
                        }
                    }
                    if (selectedGroup != null) {
                        viewModel.selectedGroup.value = selectedGroup
                        // Persists the group id so the choice survives beyond this view model.
                        AppSettings.getInstance().setConnectionGroup(groupId)
                        val requestParams = viewModel.requestParams.value
                        // The search runs only once request parameters exist.
                        if (requestParams != null) {
                            viewModel.search(GroupSearchRequest(requestParams), false)
                        }
                    }
                    // The type parameter is the id in lower case with underscores turned into
                    // hyphens, so "GROUP_ONE" becomes "group-one".
                    Webbug.trackEvent("tripplanner-overview-cluster-pressed",
                        Webbug.Param("type", argument.id.lowercase(Locale.getDefault()).replace("_", "-")))
                }
            }

            7 -> {
                target as DialogHolder
                argument as Continuation<InsertPosition>
                // Closes the dialog, then resumes the suspended caller with INSERT_AS_START.
                target.dialog?.dismiss()
                argument.resume(InsertPosition.INSERT_AS_START)
            }

            8 -> {
                target as PushViewModel
                argument as PushIntroScreen
                // Confirms first, then leaves the intro screen; case 9 does the same for the
                // options screen.
                target.confirm()
                ConfigFlags.getViewNavigator(argument).navigateBack()
            }

            9 -> {
                target as PushViewModel
                argument as PushOptionsScreen
                target.confirm()
                ConfigFlags.getViewNavigator(argument).navigateBack()
            }

            10 -> {
                target as ConnectionOverviewItems.ScrollButtonsViewHolder
                argument as ConnectionDetailsHelper
                val item = target.getBoundItem()
                // Earlier connections load only for a GroupItem with a non-null groupId that has a
                // loader, but the tracking event is sent in every case.
                if (item is ConnectionOverviewItems.GroupItem) {
                    val groupId = item.groupId
                    if (groupId != null) {
                        val x = argument.groupState.groupLoaders[groupId]
                        x?.loadEarlier()
                    }
                }
                Webbug.trackEvent("tripplanner-overview-earlier-pressed")
            }

            11 -> {
                target as OptionList.Adapter
                argument as OptionList.Adapter.ViewHolder
                // The holder's d() value goes to onItemClicked only when that callback is set.
                target.onItemClicked?.invoke(argument.d())
            }

            12 -> {
                target as SmartLocationScreen.LocationAdapter.ItemViewHolder
                argument as SmartLocation
                // The screen is reached through the adapter's listener, which must be a
                // ScreenReference holding a SmartLocationScreen.
                val screen = (target.outer.listener as ScreenReference).screen as SmartLocationScreen
                screen.selectLocation(argument)
            }

            13 -> {
                target as ConnectionSortButtonsLayout.SortModeAdapter.SortModeViewHolder
                argument as ConnectionSortMode
                // Reports the chosen sort type, then tracks it with the same lower-case,
                // hyphenated formatting as the group case.
                target.outer.sortListener.onSortTypeSelected(argument.type)
                Webbug.trackEvent("tripplanner-overview-sortmode-used",
                    Webbug.Param("type", argument.type.name.lowercase(Locale.getDefault()).replace("_", "-")))
            }

            else -> {
                target as ConnectionView
                // The tariff opens only when both the argument and the view's tariffInfo are
                // non-null, and the argument must be an OverviewTariffListener.
                argument as ConnectionTariffListener?
                if (argument != null) {
                    val tariffInfo = target.tariffInfo
                    if (tariffInfo != null) {
                        val fragment = (argument as OverviewTariffListener).fragment as ConnectionOverviewFragment
                        TariffNavigator.open(fragment.requireActivity(), tariffInfo, ConfigFlags.getViewNavigator(fragment), "tripplanner-overview-tariffcontent-pressed")
                    }
                }
            }
        }
    }
}
