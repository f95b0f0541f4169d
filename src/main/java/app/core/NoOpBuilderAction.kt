/*
 * A settings builder action that leaves the given builder untouched.
 */
package app.core

object NoOpBuilderAction : (SettingsBuilder) -> Unit {
    override fun invoke(elements: SettingsBuilder) {
        // Do nothing
    }
}
