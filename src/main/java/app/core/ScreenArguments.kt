package app.core

import android.os.Bundle
import com.google.gson.Gson

/** Arguments that screens are opened with. */
object ScreenArguments {
    object Factory {
        /** The arguments of an options screen: the request, as JSON, under the key. */
        @JvmStatic
        fun optionsWithRequest(requestParams: ConnectionRequestParams, requestParamsKey: String): Bundle {
            val args = Bundle()
            args.putString(requestParamsKey, Gson().toJson(requestParams))
            args.putString(OptionsScreen.ARG_REQUEST_PARAMS_KEY, requestParamsKey)
            return args
        }
    }
}
