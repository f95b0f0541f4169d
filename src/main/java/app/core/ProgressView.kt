package app.core

/** Shows a push request's progress and its error. */
interface ProgressView {
    fun showLoading()
    fun showError(text: CharSequence?)
}
