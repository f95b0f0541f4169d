package app.core

import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.FragmentResultListener
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * The details screen's results: the answer to the share permissions (the trip is shared once they
 * are granted) and the results that screens opened from the details send back (the quick actions
 * are brought up to date).
 */
class ResultCallbackA(private val screen: ConnectionDetailsScreen) : ActivityResultCallback<Map<String, Boolean>>, FragmentResultListener {
    override fun onActivityResult(result: Map<String, Boolean>) {
        if (result.values.all { it }) {
            screen.connection?.let { TalnolorUtils.startExport(screen.requireContext(), ShareRequest(it)) }
        }
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        screen.postUpdateUi()
    }
}
