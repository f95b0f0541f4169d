/*
 * Builds an index of configuration nodes from an XML resource. Each element below the root
 * "tracking" element that carries a non-empty key attribute becomes a ConfigNode tree, stored
 * under its element name and key. After the whole document is read, nodes with a parent attribute
 * are linked to the node of the same element name with that key. A parse failure leaves the index
 * empty.
 */
package app.core;

import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parst die Tracking-Konfiguration.
 *
 */
public final class TrackingEventIndex {

    /**
     * Keys are "<element name>_<key>", so an event element with key login is stored as
     * "event_login"; a later element with the same name and key replaces the earlier one.
     */
    public final HashMap<String, ConfigNode> events;

    public TrackingEventIndex(XmlResourceParser data) {
        this.events = new HashMap<>();

        try {
            parseDocument(data);
        } catch (Exception e) {
            e.printStackTrace();
            events.clear();
        }
    }

    public void parseDocument(XmlResourceParser xrp) throws IOException, XmlPullParserException {
        int event = xrp.getEventType();
        String name;

        while(event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                name = xrp.getName();

                // parseNode consumes each element through its end tag, so only the root's direct
                // children reach this branch.
                if (!"tracking".equals(name)) {
                    ConfigNode node = parseNode(xrp);
                    if (node != null) {
                        events.put(node.name + "_" + node.getAttribute("key"), node);
                    }
                }
            }

            event = xrp.next();
        }

        // Linking runs after parsing, so a parent may appear later in the file; a key with no
        // match sets parent to null.
        for (ConfigNode node: events.values()) {
            final String pattern = node.getAttribute("parent");

            if (pattern != null)
                node.parent = findNode(node.name, pattern);
        }
    }

    public static ConfigNode parseNode(XmlResourceParser xrp) throws IOException, XmlPullParserException {
        String name = xrp.getName();
        ConfigNode node = new ConfigNode(name);
        String attrName, attrValue;
        boolean valid = false;
        for (int i = 0; i < xrp.getAttributeCount(); i++) {
            attrName = xrp.getAttributeName(i);
            attrValue = xrp.getAttributeValue(i);

            if ("key".equals(attrName) && !TextUtils.isEmpty(attrValue)) {
                valid = true;
            }

            node.attributes.put(attrName, attrValue);
        }

        // A node without a non-empty key is skipped along with its whole subtree.
        if (!valid) {
            skipToEnd(xrp);
            return null;
        }

        int event = xrp.next();
        valid = false;
        while (true) {
            if (event == XmlPullParser.END_TAG) {
                valid = true;
                break;
            }
            if (event == XmlPullParser.START_TAG) {
                // A child that fails makes this node fail too: the rest of this element is skipped
                // and null is returned, so one keyless descendant drops its whole top-level entry.
                ConfigNode child = parseNode(xrp);
                if (child != null) {
                    node.children.add(child);
                } else {
                    skipToEnd(xrp);
                    valid = false;
                    break;
                }
            }

            event = xrp.next();
        }

        if (!valid)
            return null;

        return node;
    }

    /**
     * Consumes events through the end tag of the element that is currently open.
     */
    private static void skipToEnd(XmlResourceParser xrp) throws IOException, XmlPullParserException {
        int depth = 1;
        int event = XmlPullParser.START_TAG;
        while (depth > 0 && event != XmlPullParser.END_DOCUMENT) {
            event = xrp.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            }
        }
    }

    public ConfigNode findNode(String type, String key) {
        return events.get(type + "_" + key);
    }

    public boolean hasEvent(String key) {
        for (String cat: events.keySet()) {
            // Matches by substring, so the key "log" finds "event_login".
            if (cat.startsWith("event") && cat.contains(key)) {
                return true;
            }
        }

        return false;
    }

}
