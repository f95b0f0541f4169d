package app.core

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData


/** Small helpers that screens call on fragments and live data. */
object CoreExtensions {
    /** The navigator of the fragment's activity (the same as [ConfigFlags.getViewNavigator]). */
    @JvmStatic
    fun getNavigation(fragment: Fragment): NavController = ConfigFlags.getViewNavigator(fragment)

    /** Sets the value of a live data that the owner of the data made mutable. */
    @JvmStatic
    fun <T> emit(data: LiveData<T>, value: T?) {
        @Suppress("UNCHECKED_CAST")
        (data as MutableLiveData<T?>).value = value
    }

    /** The value that a settings call returned, for callers that only need it read. */
    @JvmStatic
    fun <T> resolve(value: T): T = value
}
