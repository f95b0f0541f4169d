package app.core

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData

/** Helpers of the details screen's section list. */
object ScreenUtils {
    /** Tells the observers of a request without value that it was made. */
    @JvmStatic
    fun emit(data: LiveData<Unit>) = CoreExtensions.emit(data, Unit)

    @JvmStatic
    fun findNavController(fragment: Fragment): NavController = CoreExtensions.getNavigation(fragment)
}
