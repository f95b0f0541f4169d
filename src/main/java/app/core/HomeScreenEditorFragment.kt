/*
 * Lets the user reorder home-screen modules in a drag-enabled list and switch them between active
 * and inactive, then saves the result and reports tracking events. The view model is fetched in
 * onAttach from the global "HOME_SCREEN_SCOPE", so it is shared with other holders of that scope,
 * and the adapter receives its module list from it. Saving runs through saveModuleChanges, called
 * with true by the Done menu action. That method builds a module list with a matching state list,
 * asks or saves when they differ from the stored setup, then compares the active modules with
 * originalModules to choose which tracking events to send.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.tracking.data.TrackingParam

import java.util.ArrayList

open class HomeScreenEditorFragment : BaseFragment() {
    /**
     * Kept across view recreations, so the list, adapter and drag helper are built only once per
     * fragment instance.
     */
    var recyclerView: RecyclerView? = null
    var adapter: HomeModuleAdapter? = null
    var viewModel: HomeScreenViewModel? = null

    /**
     * Active modules to compare against when tracking changes.
     */
    var originalModules: List<HomeModule>? = null
    /**
     * Reset to false on every onResume; while it is true, saveModuleChanges skips saving and
     * tracking and returns false.
     */
    var unsaved = false
    final override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModel = provideGlobalScopedAndroidViewModel(
            HomeScreenViewModel::class.java,
            "HOME_SCREEN_SCOPE"
        )
        setTitle(context.getString(R.string.haf_title_home_screen_editor))
        isHasOpeningAnimation = true
        // Passing true skips the save-or-discard question, because the user asked to save
        // explicitly.
        addSimpleMenuAction(R.string.haf_action_done, 0) {
            saveModuleChanges(
                true
            )
        }
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerCallback(EditorBackCallback(this))
    }

    final override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        // On a later onCreateView the same RecyclerView is returned, first removed from its old
        // parent, because a view can have only one parent.
        if (recyclerView == null) {
            recyclerView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_home_editor, viewGroup, false) as RecyclerView
            val context = requireContext()
            // The touch callback gets the adapter assigned after the adapter exists, since the
            // adapter itself needs the ItemTouchHelper built from this callback.
            val homeLayoutCallback: HomeLayoutCallback = HomeLayoutCallback(context)
            val itemTouchHelper = ItemTouchHelper(homeLayoutCallback)
            adapter = HomeModuleAdapter(context, itemTouchHelper, recyclerView)
            viewModel!!.moduleListLivedata.observe(viewLifecycleOwner, ValueCallbackDispatcher(adapter!!, 9))
            viewModel!!.reactionLivedata.observe(viewLifecycleOwner, ReactionObserverDispatcher(this, 5))
            homeLayoutCallback.adapter = adapter
            recyclerView!!.setHasFixedSize(true)
            recyclerView!!.layoutManager = LinearLayoutManager(context)
            recyclerView!!.adapter = adapter
            itemTouchHelper.attachToRecyclerView(recyclerView)
        } else if (recyclerView!!.parent != null) {
            (recyclerView!!.parent as ViewGroup).removeView(recyclerView)
        }
        return recyclerView
    }

    final override fun onResume() {
        super.onResume()
        unsaved = false
        Webbug.trackScreen(requireActivity(), "homescreen-editor")
    }

    fun saveModuleChanges(confirmed: Boolean): Boolean {
        // Active modules come first and inactive ones after, and the states list follows the same
        // order. With 3 active and 2 inactive modules, both lists hold 5 entries, and the states
        // are VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE.
        val arrayList = ArrayList(adapter!!.activeModules)
        arrayList.addAll(adapter!!.inactiveModules)
        // One state per module: active ones visible, inactive ones invisible
        val states = ArrayList<HomeModule.State>()
        for (i in 0 until adapter!!.activeModules.size) {
            states.add(HomeModule.State.VISIBLE)
        }
        for (i in 0 until adapter!!.inactiveModules.size) {
            states.add(HomeModule.State.INVISIBLE)
        }
        // True is returned only from the dialog path, and only when the call was not confirmed and
        // changes exist. Every other path returns false.
        if (!unsaved && viewModel!!.hasChanges(arrayList, states)) {
            if (!confirmed) {
                // Ask whether to save or discard the changes first
                PermissionDialog(
                    requireContext(),
                    R.string.haf_question_save_or_discard
                ).show(DiscardAction(this, 0x16))
                return true
            }
            if (viewModel!!.hasChanges(arrayList, states)) {
                // The repository stores modules and states as two parallel lists, and every
                // registered action is told about the change afterwards.
                viewModel!!.repository.save(arrayList, states)
                for (iAction in viewModel!!.actions) {
                    iAction.onModulesChanged()
                }
            }
            val modules = adapter!!.activeModules
            // Without both lists, nothing is tracked.
            if (modules == null || originalModules == null) {
                return false
            }
            // This counts as a pure reorder when the sizes match, every active module is in
            // originalModules and the order differs. Original [A, B, C] against [C, A, B] is a
            // reorder, while [A, B, D] is not, so it falls through to the activation events.
            val reordered: Boolean =
                modules.size == originalModules!!.size && run {
                    var missing = false
                    val iterator: Iterator<HomeModule> = modules.iterator()
                    while (true) {
                        if (iterator.hasNext()) {
                            val next = iterator.next()
                            if (!originalModules!!.contains(next)) {
                                missing = true
                                break
                            }
                        } else {
                            break
                        }
                    }
                    !missing && modules != originalModules
                }
            if (reordered) {
                Webbug.trackEvent("homescreen-modules-reordered")
            } else if (adapter!!.activeModules != originalModules) {
                // The ids are joined with " | " and no leading separator, for example "a | b | c".
                // Both the active and inactive lists are sent as separate events.
                val sb = StringBuilder()
                val sb2 = StringBuilder()
                for (next2: HomeModule in adapter!!.activeModules) {
                    if (sb.length == 0) {
                        sb.append("")
                    } else {
                        sb.append(" | ")
                    }
                    sb.append(next2.id)
                }
                for (next3: HomeModule in adapter!!.inactiveModules) {
                    sb2.append(if (sb2.length == 0) "" else " | ")
                    sb2.append(next3.id)
                }
                Webbug.trackEvent(
                    "homescreen-modules-activated",
                    *arrayOf<TrackingParam>(TrackingParam("active", sb.toString()))
                )
                Webbug.trackEvent(
                    "homescreen-modules-deactivated",
                    *arrayOf<TrackingParam>(TrackingParam("inactive", sb2.toString()))
                )
                return false
            }
        }
        return false
    }

}
