package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/** The push subscription's monitor flags as a screen of their own, in the view model scope that its arguments name. */
class ScopedListFragment : Screen() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val scope = requireArguments().getString("ScopedViewModels.scopeName")!!
        val viewModel = TalnolorUtils.getScopedViewModelProvider(requireActivity(), this, scope).get(PushViewModel::class.java)
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        CheckboxBinder.bindMonitorFlags(requireContext(), list, viewModel)
        return list
    }
}
