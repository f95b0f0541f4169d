/*
 * Reports on one location permission for an app.core PermissionChecker. Each query calls
 * AppUtils.hasPermission afresh, so no grant state is cached between calls.
 */
package de.talnolor.app.permission;

import android.Manifest;
import android.content.Context;

import de.talnolor.utils.AppUtils;

import app.core.PermissionMap;
import app.core.PermissionChecker;

public class LocationPermissionChecker implements PermissionChecker {

    /**
     * checkManagedPermissions keys its map by this constant, while getManagedPermissions returns
     * the array below, which holds the same permission.
     */
    public static final String MANAGED_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;
    private final Context context;
    private final String[] managedPermissions = new String[]{ Manifest.permission.ACCESS_FINE_LOCATION };

    public LocationPermissionChecker( Context context ) {
        this.context = context;
    }

    @Override
    public boolean areAllPermissionsGranted() {
        return AppUtils.hasPermission(context, MANAGED_PERMISSION);
    }

    @Override
    public PermissionMap checkManagedPermissions() {
        // The map gets exactly one entry: this permission, with its grant state at the time of the
        // call.
        PermissionMap permissionMap = new PermissionMap(1);
        permissionMap.put(MANAGED_PERMISSION, AppUtils.hasPermission(context, MANAGED_PERMISSION));
        return permissionMap;
    }

    @Override
    public String[] getManagedPermissions() {
        // Returns the same array instance on every call.
        return managedPermissions;
    }
}
