package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.spf.R

/**
 * A connection request's options, built by OptionUiBuilder from an options group (the
 * configuration's root group unless one is given). Opened with a request's arguments, it sends
 * the changed request back under its result key after each change.
 */
open class OptionsScreen : BaseFragment() {
    /** The request that the options change; a sub screen shares its parent's. */
    lateinit var requestOptions: RequestViewModel<ConnectionRequest>
    private var uiGroup: OptionUiGroup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_options)
        if (!::requestOptions.isInitialized) {
            val args = requireArguments()
            val request = args.getString(args.getString(ARG_REQUEST_PARAMS_KEY))?.let { Gson().fromJson(it, ConnectionRequest::class.java) }
            requestOptions = RequestViewModel(request ?: ConnectionRequest())
            val resultKey = args.getString(ARG_RESULT_KEY)
            if (resultKey != null) {
                requestOptions.addListener {
                    val result = Bundle()
                    result.putString(ConnectionRequestContract.BUNDLE_KEY_REQUEST, Gson().toJson(requestOptions.liveParams.value))
                    FragmentResultManager.sendResult(result, resultKey)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(de.talnolor.android.R.layout.haf_screen_options, container, false)
        val group = uiGroup ?: RequestOptionsConfig.getInstance().rootGroup
        val builder = object : OptionUiBuilder<ConnectionRequest>(requireContext(), viewLifecycleOwner, group, requestOptions) {}
        builder.addUiDefinition(view.findViewById<ViewGroup>(R.id.options_container)!!, group)
        return view
    }

    companion object {
        const val ARG_REQUEST_PARAMS_KEY = "de.talnolor.options.requestParamsKey"
        const val ARG_RESULT_KEY = "de.talnolor.options.resultKey"

        @JvmStatic
        fun create(args: Bundle, resultKey: String): OptionsScreen {
            val screen = OptionsScreen()
            args.putString(ARG_RESULT_KEY, resultKey)
            screen.arguments = args
            return screen
        }

        /** The options of the group on the request; a null group shows all. */
        @JvmStatic
        fun newInstance(wrapper: RequestViewModel<ConnectionRequest>, group: OptionUiGroup?, screen: OptionsScreen?): OptionsScreen {
            val optionsScreen = screen ?: OptionsScreen()
            optionsScreen.requestOptions = wrapper
            optionsScreen.uiGroup = group
            return optionsScreen
        }
    }
}
