package app.core

import android.view.View
import androidx.lifecycle.Observer
import de.talnolor.spf.R
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.ConnectionOptionDescriptionProvider

/**
 * Kind 7 of ChangeDispatcher, which is out of the build: the overview takes a new request as its
 * own, describes its options under the head and hides the shortcut action for a journey's request.
 */
class OverviewRequestObserver(private val fragment: ConnectionOverviewFragment, private val view: View) :
    Observer<ConnectionRequest?> {
    override fun onChanged(value: ConnectionRequest?) {
        val request = value
        fragment.overrideRequestParams = request
        val descriptionView: OptionDescriptionView = view.findViewById<OptionDescriptionView>(R.id.options_description)!!
        val context = fragment.requireContext()
        val descriptionProvider = ConnectionOptionDescriptionProvider(context, request)
        descriptionView.setDescriptionText(
            OptionDescriptionView.buildDescription(descriptionProvider, descriptionView.context.resources)
        )
        descriptionView.setVisibility(OptionDescriptionView.getVisibility(descriptionProvider))
        val menuAction = fragment.shortcutMenuAction
        if (menuAction != null) {
            val requestParams = fragment.overrideRequestParams
            val isNotLoadFromJourney = requestParams?.journey == null
            // The shortcut menu is hidden when the request carries a journey.
            menuAction.setVisible(isNotLoadFromJourney)
        }
    }
}
