package app.core

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import de.talnolor.data.history.History
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.livedata.Event

/** The take-me-there editor's state: a place of the user's, with what the editor shows of it. */
class TakeMeThereViewModel(arguments: Bundle?) : FavoriteLocationViewModel(arguments) {

    class Factory(private val arguments: Bundle?) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(TakeMeThereViewModel(arguments))!!
    }

    val nameText: LiveData<String> = nameLive

    fun updateName(name: String) {
        if (name != this.name) {
            this.name = name
        }
    }

    /** The place's icon: its picture, else its chosen icon, else the default place icon. */
    fun iconDrawable(context: Context): LiveData<Drawable?> = Transformations.map(iconLive) { selection ->
        selection?.bitmap?.let { BitmapDrawable(context.resources, it) }
            ?: GraphicUtils.getDrawableByName(context, selection?.icon)
            ?: ContextCompat.getDrawable(context, de.talnolor.android.R.drawable.haf_dimp_menu_mylocation)
    }

    /** The icon chosen for the place, from which the editor shows its icon and the icon button's text. */
    val selectionSource: LiveData<IconPicker.Selection?> = iconLive

    val locationNameLive: LiveData<String> = Transformations.map(candidateLive) { it.location?.name ?: "" }

    /** A place opened without a location (a new one) gets its location from the search. */
    val isEditable: Boolean = original.location == null

    /** Whether the place is not one of the user's places yet (it is added, where one of them is saved or deleted). */
    val isNew: Boolean = original.location?.let { History.getLocationHistory().getItem(it)?.data?.quickAccessTimestamp == null } ?: true

    /** A place can be saved once it has a location. */
    val addEnabled: LiveData<Boolean> = Transformations.map(smartLocation) { it != null }

    val selectLocationEvent = MutableLiveData<Event<LocationSearchView.Error>>()
    val finishEvent = MutableLiveData<Event<Boolean>>()
}
