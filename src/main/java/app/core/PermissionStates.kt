package app.core

/** The user's answer to a permission request: each permission with whether it is granted. */
class PermissionStates(private val states: Map<String, Boolean>) {
    /** Whether every permission asked for is granted; an empty answer counts as granted. */
    fun allGranted(): Boolean = !states.values.contains(false)
}
