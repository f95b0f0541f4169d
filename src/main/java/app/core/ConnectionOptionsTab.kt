package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.talnolor.spf.R

/**
 * The connection options of one scope (a request, or the user's profile) on the options screen
 * that OptionUiBuilder builds. Each change is kept in the scope at once.
 */
class ConnectionOptionsTab : OptionsScreen() {

    private var source: ScopeSource? = null
    private var onChanged: Runnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // A tab the system recreated has lost its request; it keeps the kind from the arguments.
        val scope = source ?: ScopeSource(
            ScopeSource.Kind.valueOf(arguments?.getString(ARG_KIND) ?: ScopeSource.Kind.Profile.name), null
        ).also { source = it }
        val options = RequestViewModel(scope.load(requireContext()))
        options.addListener { options.liveParams.value?.let(::save) }
        newInstance(options, null, this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Profile options are kept in the cloud only for a logged-in user.
        if (source?.kind == ScopeSource.Kind.Profile && !LoginState.isLoggedIn()) {
            val hint = TextView(requireContext())
            hint.setText(R.string.haf_options_profile_login_hint)
            view.findViewById<ViewGroup>(R.id.options_container)!!.addView(hint, 0)
        }
        return view
    }

    private fun save(changed: ConnectionRequest) {
        val scope = source ?: return
        val context = requireContext().applicationContext
        val listener = onChanged
        // Saving the profile may reach the cloud, so it runs off the UI thread.
        Thread {
            scope.save(context, changed)
            if (listener != null) {
                de.talnolor.utils.AppUtils.runOnUiThread(listener)
            }
        }.start()
    }

    companion object {
        private const val ARG_KIND = "de.talnolor.options.SCOPE_KIND"

        /**
         * The options of [kind]; for [ScopeSource.Kind.Request] those of [request], which is
         * changed in place. [onChanged] runs on the UI thread after each kept change.
         */
        @JvmStatic
        fun newInstance(kind: ScopeSource.Kind, request: ConnectionRequest?, onChanged: Runnable?): ConnectionOptionsTab {
            return ConnectionOptionsTab().apply {
                arguments = Bundle().apply { putString(ARG_KIND, kind.name) }
                source = ScopeSource(kind, request)
                this.onChanged = onChanged
            }
        }
    }
}
