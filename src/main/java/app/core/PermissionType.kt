package app.core

/** The hints that a location search shows above its results (ConfigFlags.getPermissionHint). */
enum class PermissionType {
    CONTACT_PERMISSION,
    LOCATION_START_SET,
    LOCATION_TARGET_SET,
}

/** The name the location search screen gives the hint kinds. */
typealias ResultItemType = PermissionType
