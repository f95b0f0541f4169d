package app.core;

import android.content.Context;

import de.talnolor.app.MainConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The message lists of the journey views: for each view name which message kinds its list shows
 * (MESSAGE_LIST_&lt;name&gt;, kinds separated by commas, default "HIM,REM") and how many at most
 * (MESSAGE_LIST_&lt;name&gt;_MAX, default 3).
 */
public final class ConnectionHeaderRegistry {
    private static ConnectionHeaderRegistry instance;

    private final Map<String, Entry> entries = new HashMap<>();

    /** The message list settings of one view. */
    public static final class Entry {
        public final String name;
        public final Set<String> kinds;
        public final int maxCount;

        public Entry(String name, Set<String> kinds, int maxCount) {
            this.name = name;
            this.kinds = kinds;
            this.maxCount = maxCount;
        }

        public boolean shows(Message2 message) {
            return message != null && message.getKind() != null && kinds.contains(message.getKind());
        }
    }

    private ConnectionHeaderRegistry() {
    }

    public static synchronized ConnectionHeaderRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionHeaderRegistry();
        }
        return instance;
    }

    public synchronized Entry get(String name) {
        Entry entry = entries.get(name);
        if (entry == null) {
            MainConfig config = MainConfig.instance;
            Set<String> kinds = new HashSet<>(Arrays.asList(config.getStringList("MESSAGE_LIST_" + name,
                    Message2.KIND_HIM + "," + Message2.KIND_REMARK)));
            entry = new Entry(name, kinds, config.getInt("MESSAGE_LIST_" + name + "_MAX", 3));
            entries.put(name, entry);
        }
        return entry;
    }

    /** {@link #get} under the name that the overview calls. */
    public Entry getContainer(String name) {
        return get(name);
    }

    /** {@link #get} under the name that the details screen's message lists call. */
    public Entry getEntries(String name) {
        return get(name);
    }

    /** {@link #get} under the name that the details screen's stop rows call. */
    public Entry getConfiguration(String name) {
        return get(name);
    }
}
