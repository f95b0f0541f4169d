package app.core;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import de.talnolor.maps.pojo.OfflineSupport;

/** The offline tile packages of the map modes, by map mode id. */
public final class OfflineSupportRegistry {
    private static final OfflineSupportRegistry INSTANCE = new OfflineSupportRegistry();

    public final Map<String, OfflineSupport> offlineSupports = new HashMap<>();

    public static OfflineSupportRegistry getInstance() {
        return INSTANCE;
    }

    /** Whether the offline package of the map mode lies on the device. */
    public boolean ensureAvailable(Context context, String mapModeId) {
        OfflineSupport support = offlineSupports.get(mapModeId);
        return support != null && support.getBasePackage() != null
                && new File(context.getExternalFilesDir("tiles"), support.getBasePackage()).isDirectory();
    }
}
