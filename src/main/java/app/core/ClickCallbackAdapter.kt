/*
 * Acts as one of two callbacks depending on kind: a tapped location row goes to the target
 * LocationSearchFragment, and for kind 24 a permission result starts saving the push subscription
 * behind a progress dialog. The one-argument constructor sets kind 0, so those instances ignore
 * activity results. The target is cast to the expected screen type at each call.
 */
package app.core

import android.view.View
import androidx.activity.result.ActivityResultCallback

/**
 * Takes a tapped row of the location search's results as the search's result. Kind 24: the push
 * interval's notification permission was answered; the subscription is saved unless it was denied.
 */
class ClickCallbackAdapter(private val target: Any, private val kind: Int) : LocationListItem.ClickListener,
    ActivityResultCallback<Map<String, @JvmSuppressWildcards Boolean>> {
    constructor(screen: LocationSearchFragment) : this(screen, 0)

    override fun onClick(view: View, item: LocationListItem) {
        (target as LocationSearchFragment).onLocationSelected(item.location)
    }

    override fun onActivityResult(result: Map<String, Boolean>) {
        // Any single denied permission stops the save; an empty result map counts as all granted.
        if (kind == 24 && !result.containsValue(false)) {
            val screen = target as PushIntervalFragment
            val abo = screen.viewModel.currentSubscription() ?: return
            // The handler is made lazily and kept on the screen, so later saves reuse it.
            if (screen.scopeBindings == null) {
                screen.scopeBindings = PushHandler(screen.requireContext(), screen)
            }
            val progress = screen.ProgressCallback(android.app.ProgressDialog(screen.requireContext()))
            progress.showLoading()
            screen.scopeBindings.subscribe(abo, object : PushCallback {
                override fun onSuccess() = screen.requireActivity().runOnUiThread {
                    progress.dialog.dismiss()
                    ConfigFlags.getViewNavigator(screen).navigateBack()
                }
                override fun onError(errorMessage: CharSequence?) = screen.requireActivity().runOnUiThread { progress.showError(errorMessage) }
                override fun onNoNetwork() = screen.requireActivity().runOnUiThread {
                    progress.showError(screen.getString(de.talnolor.spf.R.string.haf_error_push))
                }
            })
        }
    }
}
