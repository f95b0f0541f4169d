package app.core

/** Told that something it watches changed. */
fun interface UpdateListener {
    fun onUpdate()
}
