/*
 * Creates partial wake locks (level 1) whose tag carries a WorkManager prefix, and records each
 * one in a weak map from lock to tag. Because the map holds its keys weakly, a lock stays listed
 * only while other code still references it.
 */
package app.core;

import android.content.Context;
import android.os.PowerManager;

import java.util.WeakHashMap;

public final class WakeLocks {
    public static final String TAG = LogTags.tag("WakeLocks");
    public static final WeakHashMap<PowerManager.WakeLock, String> wakeLocks = new WeakHashMap<>();

    public static PowerManager.WakeLock createWakeLock(Context context, String tag) {
        PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService("power");
        String lockTag = FeatureChecks.concat("WorkManager: ", tag);
        PowerManager.WakeLock newWakeLock = powerManager.newWakeLock(1, lockTag);
        WeakHashMap<PowerManager.WakeLock, String> weakHashMap = wakeLocks;
        // WeakHashMap is not synchronized, so writes hold the map's own lock, and any reader must
        // hold it too.
        synchronized (weakHashMap) {
            weakHashMap.put(newWakeLock, lockTag);
        }
        return newWakeLock;
    }
}
