/*
 * Bundles several callback interfaces into one class, where each override casts owner and callback
 * to the types that method expects. An instance is therefore only usable through the interface
 * matching what it was built with, and calling any other method throws ClassCastException. For
 * example, SwitchClickListener case 0 builds one from a DimpRegistrationFragment and a
 * CountryCodeSelectionDialog, which only suits onCountrySelected.
 */
package app.core

import de.talnolor.cloud.model.DimpCountry
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * Shared callback whose meaning depends on which interface method is called
 * and on what [owner] and [callback] hold.
 */
class CallbackAdapter2(val owner: Any?, val callback: Any?) :
    FutureCallbacks.SubmitHandler, CountryCallback, CameraUpdateCallback, NavigationStateListener,
    NavigationStarter.Callback, NavigationServiceCallback {

    /**
     * Stores the chosen country's id in the fragment's view model, shows its name in the text
     * field and then closes the dialog.
     */
    override fun onCountrySelected(country: DimpCountry) {
        val fragment = owner as DimpRegistrationFragment
        val dialog = callback as CountryCodeSelectionDialog
        fragment.viewModel.selectedCountryId.value = country.id
        fragment.countryCodeText.text = country.name
        dialog.dismiss()
    }

    /**
     * Wraps the frame completer in a CaptureCompleter and attaches it to the capture request; the
     * returned string is a fixed label, not a result.
     */
    override fun onSubmitStillCapture(frame: FutureCallbacks.ResultCompleter): String {
        (callback as ImageCaptureController.CaptureRequest).attach(CaptureCompleter(frame))
        return "submitStillCapture"
    }

    override fun onCameraUpdate(cameraUpdate: ValueHolder) {
        val task = owner as GoogleMapComponent.CameraTask
        val listener = callback as CameraUpdateCallback
        // A canceled task drops the update entirely, and what is kept while detached is the task's
        // own cameraEvent, not this cameraUpdate.
        if (!task.isCanceled()) {
            if (!task.outer.isAdded) {
                // Keep the event until the component is attached again
                task.outer.pendingCameraEvent = task.cameraEvent
            } else {
                listener.onCameraUpdate(cameraUpdate)
            }
        }
    }

    override fun updateNavigateButton(navigationProcessHolder: NavigationManager) {
        val screen = owner as ConnectionDetailsScreen
        val connection = callback as ConnectionData
        // One computed flag drives both the optional quick action view and the stored field, so
        // the two stay in agreement.
        val canNavigate = ConnectionDetailsScreen.canNavigate(connection, navigationProcessHolder)
        screen.quickactionView?.setNavigateButtonState(canNavigate)
        screen.navigateButtonEnabled = canNavigate
    }

    override fun showNavigation() {
        val helper = owner as NavigationScreen.StartHelper
        val starter = callback as NavigationStarter
        val activity = helper.outer.requireActivity()
        val navigation = ConfigFlags.getViewNavigator(helper.outer)
        // Runs the start task in the activity's lifecycle scope, passing null for two of its
        // arguments.
        LifecycleScopes.of(activity).launchTask(StartNavigationTask(starter, activity, null, navigation, null))
    }

    override fun onVisibilityChanged(visible: Boolean) {
        // Nothing to do on visibility changes
    }
}
