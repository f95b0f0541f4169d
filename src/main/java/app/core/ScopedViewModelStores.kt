@file:JvmName("ScopedViewModelStores")

package app.core

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import java.util.UUID

private const val ARG_DEFAULT_SCOPE = "app.core.ScopedViewModelStores.defaultScope"

/**
 * The activity-wide holder of the named view model stores. A store lives as long as at least one
 * lifecycle owner that asked for it is alive (configuration changes don't count), so screens that
 * share a scope share their view models.
 */
class ScopedStoreHolder : ViewModel() {
    private val stores = HashMap<String, ViewModelStore>()
    private val users = HashMap<String, MutableSet<LifecycleOwner>>()
    private val observed = HashSet<Pair<String, Lifecycle>>()

    fun storeFor(scope: String, owner: LifecycleOwner, activity: ComponentActivity): ViewModelStore {
        val store = stores.getOrPut(scope) { ViewModelStore() }
        val scopeUsers = users.getOrPut(scope) { HashSet() }
        scopeUsers.add(owner)
        val lifecycle = owner.lifecycle
        if (observed.add(scope to lifecycle)) {
            lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    observed.remove(scope to lifecycle)
                }
                // A screen that another covers is destroyed, yet stays on its stack and comes back.
                if (event == Lifecycle.Event.ON_DESTROY && (activity as? HostActivity)?.screenNavigation?.stacks?.values?.any { owner in it } != true) {
                    release(scope, owner, activity.isChangingConfigurations)
                }
            })
        }
        return store
    }

    private fun release(scope: String, owner: LifecycleOwner, changingConfigurations: Boolean) {
        val scopeUsers = users[scope] ?: return
        scopeUsers.remove(owner)
        // A recreated screen asks again after the configuration change, so the store stays.
        if (scopeUsers.isEmpty() && !changingConfigurations) {
            users.remove(scope)
            stores.remove(scope)?.clear()
        }
    }

    override fun onCleared() {
        stores.values.forEach { it.clear() }
        stores.clear()
        users.clear()
    }
}

/** A store owner for the named scope in [activity], kept while [lifecycleOwner] or another user of the scope lives. */
fun createScopedStoreOwner(activity: ComponentActivity, lifecycleOwner: LifecycleOwner, scope: String): ViewModelStoreOwner {
    val holder = ViewModelProvider(activity)[ScopedStoreHolder::class.java]
    val store = holder.storeFor(scope, lifecycleOwner, activity)
    return ViewModelStoreOwner { store }
}

/**
 * A scope name of this fragment alone. It is kept in the fragment's arguments so that the
 * fragment finds the same scope after it was recreated.
 */
fun defaultScopeName(fragment: Fragment): String {
    val arguments = fragment.arguments ?: Bundle().also { fragment.arguments = it }
    return arguments.getString(ARG_DEFAULT_SCOPE)
        ?: (fragment.javaClass.name + "#" + UUID.randomUUID()).also { arguments.putString(ARG_DEFAULT_SCOPE, it) }
}

/** The view model provider of the named scope in [activity], as the push sub-screens get their shared view model. */
fun scopedProvider(activity: ComponentActivity, lifecycleOwner: LifecycleOwner, scope: String) =
    ViewModelProvider(createScopedStoreOwner(activity, lifecycleOwner, scope))
