package app.core;

import java.util.HashMap;

/** Permissions with whether each is granted. */
public class PermissionMap extends HashMap<String, Boolean> {
    public PermissionMap(int initialCapacity) {
        super(initialCapacity);
    }
}
