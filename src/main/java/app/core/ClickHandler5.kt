/*
 * A single click listener that runs one of several behaviours chosen by caseIndex, reinterpreting
 * the two constructor values first and second as whatever that branch casts them to. Each branch
 * forwards the click to the screens, adapters, views or view models it was built with: opening the
 * drawer search dialog, toggling product boxes, switching a connection group's expanded state,
 * navigating, or returning a picked icon. Because the casts happen at click time, the pair passed
 * in must match the branch, or the click fails with a ClassCastException. caseIndex 12 hands
 * MoreScreenItem clicks to handleMoreItem, which routes them by action type.
 */
package app.core

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import de.talnolor.android.R
import de.talnolor.app.GroupExpansionStore
import de.talnolor.app.TalnolorApplication
import de.talnolor.app.MainConfig
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.menu.DimpDrawerProvider
import de.talnolor.app.menu.MenuActionDelegate
import de.talnolor.app.menu.entries.ClickableMenuEntry
import de.talnolor.app.menu.entries.ExpandableEntry
import de.talnolor.app.menu.entries.NavigationMenuEntry
import de.talnolor.app.menu.navigationactions.Info
import de.talnolor.app.menu.navigationactions.NetworkMaps
import de.talnolor.data.more.MoreActionType
import de.talnolor.data.more.MoreScreenItem
import de.talnolor.emergencycontact.storage.room.EmergencyContact
import de.talnolor.tariff.TariffEntryView
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.DisableableViewPager
import de.talnolor.ui.view.ProductCheckBox
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.IntentUtils
import de.talnolor.utils.UrlUtils
import de.talnolor.utils.getTargetUrl
import de.talnolor.utils.viewUrl
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class ClickHandler5(
    val caseIndex: Int,
    val first: Any,
    val second: Any,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (caseIndex) {
            0 -> {
                val menuDele = first as MenuActionDelegate
                val activity = second as Activity
                // Handed to the entry click handler before the dialog exists and filled in only at
                // creation, so the handler can reach the dialog only after create has run.
                val alertDialog = Ref.ObjectRef<Dialog>()
                // The side menu is hidden before the search dialog is built and shown.
                menuDele.hideMenu()
                val searchBuilder = DialogBuilder(activity)
                val searchView = activity.layoutInflater.inflate(R.layout.haf_dimp_dialog_sidedrawer_search, null)
                val dimpDrawerProvider = TalnolorApplication.getDrawerProvider(activity) as DimpDrawerProvider
                val adapter = MenuSearchAdapter(DrawerEntryClickHandler(dimpDrawerProvider, activity, alertDialog))
                val entries = dimpDrawerProvider.entries
                val argument = ArrayList<NavigationMenuEntry>()
                for (next in entries) {
                    // only directly clickable entries are searchable, expandable groups are skipped
                    if (next is ClickableMenuEntry && next !is ExpandableEntry) {
                        argument.add(next)
                    }
                }
                // The list starts with the filtered entries only. The text watcher below receives
                // the same filtered entries.
                adapter.setEntries(argument)
                val emptyView = searchView.findViewById<View>(R.id.dimp_text_empty_list)
                val searchEdit = searchView.findViewById<EditText>(R.id.dimp_edit_sidedrawer_search)
                searchEdit.addTextChangedListener(SearchTextWatcher(adapter, emptyView, argument, searchEdit))
                searchEdit.requestFocus()
                val searchList = searchView.findViewById<RecyclerView>(R.id.dimp_list_sidedrawer_search_result)
                searchList.adapter = adapter
                searchBuilder.setView(searchView)
                val dialog = searchBuilder.create()
                alertDialog.element = dialog
                // Window size and soft input mode are applied before show, and skipped when the
                // dialog has no window.
                val window = dialog.window
                if (window != null) {
                    window.setLayout(-1, -1)
                    window.setSoftInputMode(4)
                }
                dialog.show()
            }
            1 -> {
                val contactAdapter = first as EmergencyContactAdapter
                val emergencyContact = second as EmergencyContact
                // With no listener attached the click is ignored; otherwise the listener's owner
                // must be an EmergencyContactScreen or the cast throws.
                val listener = contactAdapter.contactListener
                if (listener != null) {
                    (listener.owner as EmergencyContactScreen).onContactSelected(emergencyContact)
                }
            }
            2 -> (first as TariffScreen).onTariffAction(second as TariffTarget, "tariffcontent-pressed")
            3 -> {
                val toggleBox = first as CheckBox
                // The List<*> cast only checks that second is a list; each element is cast to
                // ProductCheckBox separately inside the loop.
                val settings = second as List<*>
                // Every product box gets toggleBox's checked state as read here, which is already
                // toggled. For example, if it reads checked, all boxes become checked.
                val newChecked = toggleBox.isChecked
                for (s in settings) {
                    (s as ProductCheckBox).isChecked = newChecked
                }
            }
            4 -> {
                val holder = first as SelectionAdapter.ItemViewHolder
                val listener = second as SelectionAdapter.ItemClickListener
                // The item is read from the holder when the click arrives, so the listener gets
                // whatever the row is bound to at that moment.
                listener.onItemClick(holder.item)
            }
            5 -> {
                val rtFragment = first as PagedScreen
                val disableableViewPager = second as DisableableViewPager
                // The page shown is one below the pager's n; for example, n of 3 shows page 2.
                rtFragment.pageController.showPage(disableableViewPager.n - 1)
            }
            6 -> {
                val tariffEntryView = first as TariffEntryView
                val emitter = second as TariffEntryView.Listener
                val entry = tariffEntryView.tariffEntry
                // Nothing is emitted unless both the tariff entry and its target are set.
                if (entry != null) {
                    val tariffTarget = entry.target
                    if (tariffTarget != null) {
                        emitter.onTariffEvent(tariffTarget, "tariffinfo-selected")
                    }
                }
            }
            7 -> {
                val dialog = first as AlertDialog
                @Suppress("UNCHECKED_CAST")
                val block = second as () -> Unit
                // The dialog is dismissed before block runs, so block always runs with the dialog
                // already closed.
                dialog.dismiss()
                block()
            }
            8 -> {
                val holder = first as ConnectionGroupAdapter.GroupHeaderViewHolder
                val vm = second as ConnectionOverviewViewModel
                val holderConn = holder.getBoundItem() as? ConnectionGroupAdapter.GroupHeaderItem
                if (holderConn != null) {
                    // Despite its name, collapse holds the new expanded state, the inverse of the
                    // item's isExpanded. For example, isExpanded false gives collapse true, which
                    // marks the group expanded, stores true and requests a load.
                    val collapse = !holderConn.isExpanded
                    // The icon follows the new state at once, before the group is looked up, so it
                    // changes even when no state update follows.
                    holder.expandIcon.setImageResource(if (collapse) R.drawable.haf_connection_collapse else R.drawable.haf_connection_expand)
                    val groupId = holderConn.groupId
                    if (groupId != null) {
                        val groupState = vm.groupState
                        val group = groupState.current.groups.firstOrNull { it.groupId == groupId }
                        var values: GroupConfig? = null
                        // The update runs only when a group with this id exists and its expanded
                        // flag differs from the new state; otherwise values stays null and nothing
                        // below changes.
                        if (group != null && group.expanded != collapse) {
                            val current = groupState.current
                            // Only the matching group is replaced, by a copy carrying the new
                            // flag; every other group keeps its instance.
                            val updatedGroups = current.groups.map {
                                if (it.groupId == groupId) ConnectionGroup(groupId, it.title, it.options, collapse) else it
                            }
                            val updated = GroupConfig(current.id, updatedGroups)
                            groupState.current = updated
                            // The config with the same id inside configs is swapped as well,
                            // keeping configs and current in step.
                            groupState.configs = groupState.configs.map { if (it.id == updated.id) updated else it }
                            values = groupState.current
                        }
                        if (values != null) {
                            // The new state is also recorded in the shared store under the group
                            // id.
                            GroupExpansionStore.getInstance().setExpanded(groupId, collapse)
                            // Only a newly expanded group loads, using the current request params;
                            // missing params or no loader for this group id skip the load.
                            if (collapse) {
                                val result = vm.requestParams.value as RequestParams?
                                if (result != null) {
                                    vm.groupState.loaders[groupId]?.load(result)
                                }
                            }
                            (vm.groupConfigs as MutableLiveValue).setValue(values)
                        }
                    }
                }
            }
            9 -> {
                val connRequester = first as ConnectionDetailsScreen.SaveCallback
                val connection = second as PlannedConnection
                // The connection is applied to the screen before the save button is enabled.
                val screen = connRequester.`this$0`
                screen.updateConnection(connection)
                connRequester.`this$0`.headerView.setSaveButtonState(true)
            }
            10 -> {
                val directionsHandler = first as DirectionsScreen
                val btn = second as View
                val requestParams = directionsHandler.requestParams
                // A search runs only when request params exist, after they are reset to now; the
                // tooltip below is shown either way whenever a tooltip builder is set.
                if (requestParams != null) {
                    requestParams.setNow()
                    directionsHandler.getSearchModel().search(requestParams, false)
                }
                val builder = directionsHandler.tooltipBuilder
                if (builder != null) {
                    builder.show(btn.context.getString(R.string.haf_dimp_tooltip_directions))
                }
            }
            11 -> {
                val navigation = first as DirectionsScreen
                val pauseSwitch = second as SwitchMaterial
                // Launched in the screen's lifecycleScope, so the task is cancelled when that
                // lifecycle is destroyed.
                navigation.lifecycleScope.launch(block = DirectionsScreen.PauseSwitchTask(navigation, pauseSwitch))
            }
            12 -> {
                val moreScreen = first as MoreScreen
                val moreItem = second as MoreScreenItem
                handleMoreItem(moreScreen, moreItem)
            }
            else -> {
                // Reached for every caseIndex outside 0 to 12, negative values included.
                val menuHolder = first as TakeMeThereIconSelectionScreen.IconAdapter
                val iconHolder = second as TakeMeThereIconSelectionScreen.IconAdapter.IconViewHolder
                val screen = menuHolder.`this$0`
                // Navigation goes back first; the result is set afterwards under the screen's
                // request key.
                screen.provideTalnolorViewNavigation().goBack()
                val resultManager = FragmentResultManager
                val requestKey = menuHolder.`this$0`.requestKey
                val iconId = menuHolder.iconProvider.getIconId(iconHolder.c())
                val bundle = Bundle()
                // With no icon id the result bundle is delivered empty, without the icon key.
                if (iconId != null) {
                    bundle.putString("TakeMeThereIconSelectionScreen.icon", iconId)
                }
                resultManager.setResult(bundle, requestKey)
            }
        }
    }

    /**
     * Routes by action type: SCREEN pushes a built screen or runs a dialog action, WEBVIEW opens
     * an in-app or external page, APP opens an app whose id comes from MainConfig, CUSTOM_TAB
     * opens a browser manager; any other type is ignored.
     */
    private fun handleMoreItem(moreScreen: MoreScreen, item: MoreScreenItem) {
        when (item.actionType) {
            MoreActionType.SCREEN -> {
                // handled turns true only once a screen is pushed; otherwise the same target is
                // tried against the dialog targets below.
                var handled = false
                if (item.actionTarget != null) {
                    val screenResult = item.actionTarget
                    var screen: HafScreen? = null
                    if (screenResult != null) {
                        // Five targets build a screen; any other string leaves screen null and
                        // falls through to the second check.
                        when (screenResult) {
                            "networkmaps" -> screen = NetworkMaps.createScreen(moreScreen.requireActivity())
                            "appinfo" -> screen = AppInfoScreen()
                            "privacy" -> {
                                val url = LinkResolver.resolve(moreScreen.requireContext(), moreScreen.requireContext().getString(de.talnolor.spf.R.string.haf_privacy_link_url))
                                val extras = Bundle()
                                extras.putString("de.talnolor.framework.WebViewScreen.URL", url)
                                extras.putString("de.talnolor.framework.WebViewScreen.TITLE", moreScreen.requireContext().getString(de.talnolor.spf.R.string.haf_nav_title_privacy))
                                // Only the privacy page sets this dark mode flag; the WEBVIEW
                                // branch below builds its extras without it.
                                extras.putBoolean("de.talnolor.framework.WebViewScreen.EXTRA_ENABLE_DARK_MODE", true)
                                val webViewScreen = WebViewScreen()
                                webViewScreen.arguments = extras
                                screen = webViewScreen
                            }
                            "webviewticketing" -> {
                                val title = TalnolorTextUtils.getResourceStringByName(moreScreen.requireContext(), item.title, "")
                                val webViewScreen = TicketingScreen()
                                screen = webViewScreen
                                webViewScreen.setTitle(title)
                            }
                            "settings" -> screen = SettingsScreen()
                        }
                    }
                    if (screen != null) {
                        // Every built screen is pushed the same way, with the same second
                        // argument.
                        moreScreen.provideTalnolorViewNavigation().push(screen, 7)
                        handled = true
                    }
                }
                if (!handled) {
                    // A null or unmatched target hits none of these, so the click does nothing; a
                    // target such as "settings" was already pushed above and never gets here.
                    when (item.actionTarget) {
                        "whatsnew" -> WhatsNewDialog(moreScreen.requireActivity()).dialog.show()
                        "imprint" -> Info.execute(moreScreen.requireActivity(), moreScreen.provideTalnolorViewNavigation(), true)
                        "tutorial" -> TutorialDialog(moreScreen.context).show()
                    }
                }
            }
            MoreActionType.WEBVIEW -> {
                // A null extBrowser counts as false, so the page then opens in a WebViewScreen
                // inside the app.
                val open2External = item.extBrowser ?: false
                val target = item.getTargetUrl(moreScreen.requireContext())
                // The target URL has its system params replaced before either path uses it.
                val url = UrlUtils.replaceSystemParams(moreScreen.requireContext(), target)
                if (open2External) {
                    moreScreen.requireContext().viewUrl(url)
                } else {
                    val title = TalnolorTextUtils.getResourceStringByName(moreScreen.requireContext(), item.title, "")
                    val extras = Bundle()
                    extras.putString("de.talnolor.framework.WebViewScreen.URL", url)
                    extras.putString("de.talnolor.framework.WebViewScreen.TITLE", title)
                    val webViewScreen = WebViewScreen()
                    webViewScreen.arguments = extras
                    moreScreen.provideTalnolorViewNavigation().push(webViewScreen, 7)
                }
            }
            MoreActionType.APP -> {
                // actionTarget serves as a key into MainConfig; if no value is found, nothing is
                // opened.
                val appId = MainConfig.instance.getString(item.actionTarget, null)
                if (appId != null) {
                    IntentUtils.openAppById(moreScreen.requireContext(), appId, true)
                }
            }
            MoreActionType.CUSTOM_TAB -> {
                val targetUrl = item.getTargetUrl(moreScreen.requireContext())
                val url = UrlUtils.replaceSystemParams(moreScreen.requireContext(), targetUrl)
                // custom tabs support is optional, fall back to the default browser manager
                val manager: ExternalBrowserManager = try {
                    // The cast sits inside the try, so a loaded class that is not an
                    // ExternalBrowserManager also falls back; a new manager is created on every
                    // click.
                    Class.forName("de.talnolor.web.ChromeCustomTabsExternalBrowserManager").newInstance() as ExternalBrowserManager
                } catch (e: Exception) {
                    e.printStackTrace()
                    DefaultExternalBrowserManager()
                }
                manager.openUrl(moreScreen.requireContext(), url)
            }
            else -> {}
        }
    }
}
