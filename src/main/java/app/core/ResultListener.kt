package app.core

import android.os.Bundle

/** Results that screens send back to the overview: kind 7, the request with new options, is searched. */
class ResultListener(private val fragment: ConnectionOverviewFragment, private val kind: Int) : FragmentResultListener {
    override fun onFragmentResult(result: Bundle, requestKey: String) {
        val params = BundleJsonAdapter(result).getData(ConnectionRequestContract.BUNDLE_KEY_REQUEST, ConnectionRequestParams::class.java)
            ?: return
        fragment.connectionViewModel.setRequest(params, false)
    }
}
