/*
 * Maps Android permission groups to the manifest permissions filed under them, then answers three
 * questions about them from the package manager. getDangerousPermissions reads the permissions the
 * app requests and returns the group keys that have at least one requested, dangerous member.
 * Those same keys are what getPermissionsState and getGroupLabel accept, so a group list can be
 * followed by a state and a label per group. Each method reads the system afresh and keeps no
 * state of its own besides the fixed group table.
 */
package de.talnolor.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's dangerous permissions grouped as the system shows them (location, camera ...), and
 * whether each group is granted.
 */
public final class PermissionUtils {
    /** Known groups with the permissions of the manifest that belong to them. */
    private static final Map<String, String[]> GROUPS = new LinkedHashMap<>();

    static {
        // GROUPS is a LinkedHashMap, so the insertion order here is the order in which
        // getDangerousPermissions returns groups.
        GROUPS.put("android.permission-group.LOCATION", new String[]{"android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION"});
        GROUPS.put("android.permission-group.CAMERA", new String[]{"android.permission.CAMERA"});
        GROUPS.put("android.permission-group.CALENDAR", new String[]{"android.permission.READ_CALENDAR",
                "android.permission.WRITE_CALENDAR"});
        GROUPS.put("android.permission-group.CONTACTS", new String[]{"android.permission.READ_CONTACTS",
                "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS"});
        GROUPS.put("android.permission-group.MICROPHONE", new String[]{"android.permission.RECORD_AUDIO"});
        GROUPS.put("android.permission-group.PHONE", new String[]{"android.permission.CALL_PHONE",
                "android.permission.READ_PHONE_STATE"});
        GROUPS.put("android.permission-group.STORAGE", new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"});
        GROUPS.put("android.permission-group.NOTIFICATIONS", new String[]{"android.permission.POST_NOTIFICATIONS"});
        GROUPS.put("android.permission-group.NEARBY_DEVICES", new String[]{"android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT"});
    }

    /** The state of a permission group. */
    public enum PermissionState {
        GRANTED, DENIED
    }

    private PermissionUtils() {
    }

    /** The groups of the dangerous permissions the app's manifest requests, in a fixed order. */
    public static List<String> getDangerousPermissions(Context context) {
        // The list is empty when the context is null, the package isn't found or the manifest
        // requests nothing.
        List<String> result = new ArrayList<>();
        if (context == null) {
            return result;
        }
        String[] requested;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            requested = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            return result;
        }
        if (requested == null) {
            return result;
        }
        for (Map.Entry<String, String[]> group : GROUPS.entrySet()) {
            for (String permission : group.getValue()) {
                // A permission counts only when the manifest requests it and the running system
                // rates it dangerous; isDangerous is false for permissions this system doesn't
                // know.
                if (contains(requested, permission) && isDangerous(context, permission)) {
                    result.add(group.getKey());
                    // Stopping at the first matching member adds each group at most once, e.g.
                    // LOCATION once even when fine and coarse location are both requested.
                    break;
                }
            }
        }
        return result;
    }

    /** GRANTED when any requested permission of the group is granted. */
    public static PermissionState getPermissionsState(Context context, String group) {
        // A key not in GROUPS gives null here and so falls through to DENIED, as does a null
        // context.
        String[] permissions = GROUPS.get(group);
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                // One granted member is enough, e.g. coarse location granted and fine location
                // refused still yields GRANTED for LOCATION.
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    return PermissionState.GRANTED;
                }
            }
        }
        return PermissionState.DENIED;
    }

    /** The name the system gives the group ("Location"), or the group's last name part. */
    public static CharSequence getGroupLabel(Context context, String group) {
        try {
            return context.getPackageManager().getPermissionGroupInfo(group, 0).loadLabel(context.getPackageManager());
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // Fallback label from the key: "android.permission-group.NEARBY_DEVICES" becomes
            // "NEARBY_DEVICES", then "nearby devices", then "Nearby devices"; a key without a dot
            // is used whole. A null context also ends here, because its NullPointerException is a
            // RuntimeException.
            String name = group.substring(group.lastIndexOf('.') + 1).replace('_', ' ').toLowerCase(java.util.Locale.ROOT);
            // A key ending in a dot leaves an empty name, and then the raw key is returned.
            return name.isEmpty() ? group : Character.toUpperCase(name.charAt(0)) + name.substring(1);
        }
    }

    private static boolean isDangerous(Context context, String permission) {
        try {
            PermissionInfo info = context.getPackageManager().getPermissionInfo(permission, 0);
            // From API 28, getProtection gives the base protection directly; before that, masking
            // protectionLevel with PROTECTION_MASK_BASE strips flag bits that would otherwise stop
            // the comparison with PROTECTION_DANGEROUS from matching.
            int protection = Build.VERSION.SDK_INT >= 28 ? info.getProtection() : info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE;
            return protection == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            // unknown on this system version (e.g. a newer permission): not asked for here
            return false;
        }
    }

    private static boolean contains(String[] values, String value) {
        for (String v : values) {
            // Calling equals on the searched value lets the array hold null entries without
            // failing.
            if (value.equals(v)) {
                return true;
            }
        }
        return false;
    }
}
