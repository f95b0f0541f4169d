package app.core

/** A request listener that does nothing when the request changes. */
class NoopListener(private val target: Any?) : RequestViewModel.Listener {
    override fun onParamsChanged() {
    }
}
