package app.core;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An element of the tracking configuration with its attributes, its child elements and the
 * element named by its "parent" attribute.
 */
public final class ConfigNode {
    public final String name;
    public final HashMap<String, String> attributes = new HashMap<>();
    public final ArrayList<ConfigNode> children = new ArrayList<>();
    public ConfigNode parent;

    public ConfigNode(String name) {
        this.name = name;
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }
}
