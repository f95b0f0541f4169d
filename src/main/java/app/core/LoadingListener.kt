package app.core

/** Shows whether a request runs. */
interface LoadingListener {
    fun setLoading(loading: Boolean)
}
