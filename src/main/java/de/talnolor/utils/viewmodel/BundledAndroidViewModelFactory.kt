/*
 * Creates each requested view model by reflection, calling its public (Application, Bundle)
 * constructor with the application and the Bundle that this factory holds.
 */
package de.talnolor.utils.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates view models through their (Application, Bundle) constructor, as
 * [BundledAndroidViewModel] subclasses declare it.
 */
class BundledAndroidViewModelFactory(
    private val application: Application,
    private val arguments: Bundle
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        try {
            return modelClass.getConstructor(Application::class.java, Bundle::class.java)
                .newInstance(application, arguments)
        } catch (e: NoSuchMethodException) {
            // NoSuchMethodException is a ReflectiveOperationException, so this catch must stay
            // before the broader one to keep its own message.
            throw IllegalArgumentException("${modelClass.name} has no (Application, Bundle) constructor", e)
        } catch (e: ReflectiveOperationException) {
            throw RuntimeException("Cannot create an instance of ${modelClass.name}", e)
        }
    }
}
