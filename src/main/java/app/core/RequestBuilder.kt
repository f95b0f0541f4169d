package app.core

/**
 * The request screen's time: the request's date and time (null for now), kept in the shared
 * request and shown through the screen's view model.
 */
class RequestBuilder(builder: Builder) {
    private val viewModel: RequesterViewModel? = builder.viewModel
    private val requestHolder: RequestHolder<ConnectionRequestParams> = builder.requestHolder

    /** The clock that "now" is read from. */
    val timeProvider = TimeProvider { RequestTime() }

    /** Collects what the builder works with. */
    class Builder(val activity: HostActivity) {
        var screen: BaseFragment? = null
        var viewModel: RequesterViewModel? = null
        var stateViewModel: RequesterViewModel? = null
        var backCallback: UpdateListener? = null
        var isCompactStyle = false
        var requestHolder: RequestHolder<ConnectionRequestParams> = RequestHolders.shared
    }

    fun interface TimeProvider {
        fun now(): RequestTime
    }

    /** Back to now. */
    fun reset() {
        setDateTime(null)
    }

    fun setDateTime(dateTime: RequestTime?) {
        val requestParams = requestHolder.get() ?: ConnectionRequestParams()
        requestParams.dateTime = dateTime
        requestHolder.set(requestParams)
        viewModel?.dateTime?.postValue(dateTime)
    }
}
