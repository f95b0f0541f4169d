package app.core

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStore

/** The view model store that the screens of a navigation scope share, while one of them lives. */
fun FragmentActivity.getParentNavigationId(fragment: Fragment, scope: String): ViewModelStore =
    createScopedStoreOwner(this, fragment, scope).viewModelStore
