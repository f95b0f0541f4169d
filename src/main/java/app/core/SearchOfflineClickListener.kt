package app.core

import android.view.View

/** Kind 0: the overview's footer button searches the request in the offline data. */
class SearchOfflineClickListener(private val viewModel: ConnectionDetailsHelper, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val params = viewModel.requestParams.value ?: return
        viewModel.setRequest(params, true)
    }
}
