/*
 * Builds named tracking entries, each holding TrackingParam name/value pairs, from configuration
 * nodes or plain maps. The node-driven path takes the name from the node, then climbs through the
 * node and every ancestor collecting "param" children that the supplied map resolves, optionally
 * rewriting each value through "value-replacement" children. The other factories copy map entries
 * directly.
 */
package de.talnolor.tracking.data;

import app.core.ConfigNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TrackingEntry implements Serializable {

    private static final long serialVersionUID = -160756001785435842L;
    public String name;
    public ArrayList params;

    public TrackingEntry(String name) {
        this.name = name;
        params = new ArrayList<>();
    }

    /**
     * Prefers a non-empty "out" attribute and otherwise falls back to "key", which may itself be
     * null. For example, out="" with key="home" gives "home".
     */
    public static String resolveName(ConfigNode node) {
        String name = node.getAttribute("out");
        return (name == null || name.length() <= 0) ? node.getAttribute("key") : name;
    }

    /**
     * Params are added in visiting order: the node's own first, then its parent's, up to the root.
     * A key declared at several levels is therefore added once per level.
     */
    public static TrackingEntry createFrom(ConfigNode node, Map<String, String> resolver) {
        TrackingEntry entry = new TrackingEntry(resolveName(node));
        // With an empty map nothing could resolve, so the climb is skipped and the entry ends up
        // with no params.
        if (resolver.size() > 0) {
            do {
                Iterator<ConfigNode> iter = ((ArrayList<ConfigNode>) node.children).iterator();
                while (iter.hasNext()) {
                    ConfigNode child = iter.next();
                    if ("param".equals(child.name)) {
                        String value = resolver.get(child.getAttribute("key"));
                        if (value != null) {
                            Iterator<ConfigNode> iter2 = ((ArrayList<ConfigNode>) child.children).iterator();
                            while (iter2.hasNext()) {
                                ConfigNode replacement = iter2.next();
                                // Matching compares against the current value, so rewrites chain.
                                // A replacement with key a and out b, followed by one with key b
                                // and out c, turns a into c.
                                if ("value-replacement".equals(replacement.name) && value.equals(replacement.getAttribute("key"))) {
                                    value = resolveName(replacement);
                                }
                            }
                        }
                        // Params whose key the map does not resolve are left out.
                        if (value != null) {
                            TrackingParam param = new TrackingParam(resolveName(child), value);
                            entry.params.add(param);
                        }
                    }
                }
                node = node.parent;
            } while (node != null);
        }
        return entry;
    }

    public static TrackingEntry createFromWildcard(ConfigNode node, String wildcardPart, Map<String, String> vars) {
        TrackingEntry entry = createFrom(node, vars);
        // Every "*" becomes the lower-cased part with underscores turned to hyphens. For example,
        // "tab-*" with "MY_TRIPS" gives "tab-my-trips".
        entry.name = entry.name.replace("*", wildcardPart.toLowerCase().replace("_", "-"));
        return entry;
    }

    public String getName() {
        return name;
    }

    public List<TrackingParam> getParams() {
        return params;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Appends "-" and the suffix to the node's name, and copies each map entry verbatim in the
     * map's iteration order, with no parent climb or replacement.
     */
    public static TrackingEntry createFrom(ConfigNode node, String extrabsNumber, Map<String, String> vars) {
        TrackingEntry entry = new TrackingEntry(resolveName(node) + "-" + extrabsNumber);
        for (String key : vars.keySet()) {
            TrackingParam param = new TrackingParam(key, vars.get(key));
            entry.params.add(param);
        }
        return entry;
    }

    public static TrackingEntry createFrom(String extrabsNumber, Map<String, String> vars) {
        TrackingEntry entry = new TrackingEntry(extrabsNumber);
        for (Map.Entry<String, String> stringStringEntry : vars.entrySet()) {
            TrackingParam param = new TrackingParam(stringStringEntry.getKey(), stringStringEntry.getValue());
            entry.params.add(param);
        }
        return entry;
    }
}
