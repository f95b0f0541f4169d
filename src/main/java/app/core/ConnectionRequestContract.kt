package app.core

/** The keys under which screens hand a connection request to each other. */
object ConnectionRequestContract {
    const val BUNDLE_KEY_REQUEST = "de.talnolor.request.connection"
}
