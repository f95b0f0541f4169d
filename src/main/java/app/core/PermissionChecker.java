package app.core;

/** Tells which of the permissions that a feature needs the app holds. */
public interface PermissionChecker {
    boolean areAllPermissionsGranted();

    /** Each managed permission with whether it is granted. */
    PermissionMap checkManagedPermissions();

    String[] getManagedPermissions();
}
