package de.talnolor.utils

import android.content.Context
import app.core.HCIException
import app.core.HciErrorInfo
import app.core.SearchStatus
import de.talnolor.common.R
import de.talnolor.data.Location
import java.io.IOException

/** The texts that tell the user why a request failed. */
object ErrorMessageFormatter {

    /** A server error's text; the error code where the server sent no text. */
    @JvmStatic
    fun formatErrorForOutput(context: Context, error: HciErrorInfo): CharSequence =
        error.message?.takeIf { it.isNotEmpty() }
            ?: context.getString(R.string.haf_error_server, error.error?.toString() ?: "")

    /** The text for a failed request: offline, no connection, a server error or the error's own message. */
    @JvmStatic
    fun formatErrorForOutput(context: Context, error: Throwable): CharSequence = when {
        error is HCIException -> formatErrorForOutput(context, HciErrorInfo(error.error, null))
        error is IOException && !AppUtils.isDeviceOnline(context) -> context.getString(R.string.haf_error_device_offline)
        error is IOException -> context.getString(R.string.haf_error_connection)
        !error.message.isNullOrEmpty() -> error.message!!
        else -> context.getString(R.string.haf_error_unknown)
    }

    /** Why a search could not start; empty for a search the user cancelled. */
    @JvmStatic
    fun formatErrorForOutput(context: Context, status: SearchStatus, location: Location?): CharSequence = when (status) {
        SearchStatus.CANCELED -> ""
        SearchStatus.LOCATION_UNKNOWN -> context.getString(R.string.haf_error_location_unknown, location?.name ?: "")
        SearchStatus.CURRENT_POSITION_UNKNOWN -> context.getString(R.string.haf_error_current_position_unknown)
        SearchStatus.INPUT_INCOMPLETE_START -> context.getString(R.string.haf_error_input_start)
        SearchStatus.INPUT_INCOMPLETE_TARGET -> context.getString(R.string.haf_error_input_target)
        SearchStatus.INPUT_INCOMPLETE_START_TARGET -> context.getString(R.string.haf_error_input_start_target)
        SearchStatus.INPUT_INCOMPLETE_STATION -> context.getString(R.string.haf_error_input_station)
        SearchStatus.INPUT_INCOMPLETE -> context.getString(R.string.haf_error_input_incomplete)
        SearchStatus.SEARCH_MODE_INCOMPATIBLE -> context.getString(R.string.haf_error_search_mode)
        SearchStatus.INPUT_EQUIVALENT, SearchStatus.INPUT_EQUIVALENT_STATIONTABLE -> context.getString(R.string.haf_error_input_equivalent)
    }
}
