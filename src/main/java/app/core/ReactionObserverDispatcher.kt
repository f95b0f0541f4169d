package app.core

import androidx.lifecycle.Observer
import de.talnolor.utils.livedata.Event

/**
 * Kind 5: the home screen editor follows the view model's reactions: once the layout was saved
 * the editor closes.
 */
class ReactionObserverDispatcher(val editor: HomeScreenEditorFragment, val kind: Int) :
    Observer<Event<HomeScreenViewModel.Reaction>> {
    override fun onChanged(value: Event<HomeScreenViewModel.Reaction>) {
        when (value.consume()) {
            HomeScreenViewModel.Reaction.SAVED -> EditorBackCallback.closeEditor(editor)
            null -> {}
        }
    }
}
