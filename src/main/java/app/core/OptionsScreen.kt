package app.core

import android.os.Bundle

/**
 * The connection request's options screen. Its option views come from OptionUiBuilder, which is
 * not in the build yet (README), so the screen holds only the request it was opened with and the
 * key it answers under; the request screen offers no way to it until then.
 */
class OptionsScreen : BaseFragment() {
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
    }
}
