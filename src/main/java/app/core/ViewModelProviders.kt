package app.core

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/** The owner's view models, made by the factory when they don't exist yet. */
fun viewModelProvider(owner: ViewModelStoreOwner, factory: ViewModelProvider.Factory): ViewModelProvider =
    ViewModelProvider(owner, factory)
