package app.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.CopyOnWriteArrayList

/**
 * State of the home screen, shared by the home screen and its editor (scope "HOME_SCREEN_SCOPE"):
 * the visible modules, the editor's list with states and the hint under the edit button.
 */
class HomeScreenViewModel(application: Application) : AndroidViewModel(application) {

    /** A home screen that rebinds its modules after a change. */
    interface Listener {
        fun refreshModules()
    }

    /** Told after the editor saved a new module layout. */
    fun interface Action {
        fun onModulesChanged()
    }

    val repository = HomeModuleRepository()
    val listeners: MutableList<Listener> = CopyOnWriteArrayList()
    val actions: MutableList<Action> = CopyOnWriteArrayList()

    private val modules = MutableLiveData<List<HomeModule>>()
    private val moduleList = MutableLiveData<List<Pair<HomeModule, HomeModule.State>>>()
    private val description = MutableLiveData<CharSequence?>()

    /** The visible modules in order; a new list on every change. */
    val refreshEvents: LiveData<List<HomeModule>> get() = modules

    /** Every module with its state, for the editor. */
    val moduleListLivedata: LiveData<List<Pair<HomeModule, HomeModule.State>>> get() = moduleList

    /** The hint under the edit button: set while no module shows, null otherwise. */
    val editDescription: LiveData<CharSequence?> get() = description

    init {
        actions.add(Action { reload() })
        reload()
    }

    /** Reads the layout again and tells the home screens. */
    fun reload() {
        val entries = repository.load()
        val visible = entries.filter { it.second == HomeModule.State.VISIBLE }.map { it.first }
        moduleList.value = entries
        modules.value = visible
        description.value = if (visible.isEmpty()) {
            getApplication<Application>().getString(de.talnolor.spf.R.string.haf_home_screen_empty_description)
        } else {
            null
        }
        for (listener in listeners) {
            listener.refreshModules()
        }
    }

    /** Whether the given order and states differ from the saved layout. */
    fun hasChanges(modules: List<HomeModule>, states: List<HomeModule.State>): Boolean {
        val saved = repository.load()
        if (saved.size != modules.size) {
            return true
        }
        return saved.indices.any { saved[it].first != modules[it] || saved[it].second != states[it] }
    }

    /** What the editor is told after a change of the layout. */
    enum class Reaction { SAVED }

    private val reactions = MutableLiveData<de.talnolor.utils.livedata.Event<Reaction>>()

    /** One-off reactions for the editor: SAVED after a new layout was saved. */
    val reactionLivedata: LiveData<de.talnolor.utils.livedata.Event<Reaction>> get() = reactions

    init {
        actions.add(Action { reactions.value = de.talnolor.utils.livedata.Event(Reaction.SAVED) })
    }
}
