/*
 * Reads the app's "factory_navigation" XML resource at construction to find which provider class
 * is configured for one menu type, such as drawer or bottom. The constructor walks the pull parser
 * event by event and hands start and end tags to parseStartElement and parseEndElement, which move
 * ParserState's phase from init to config to provider and back. The result is stored in
 * providerFound and providerClass. A missing resource, a misplaced element, or a config without a
 * matching provider or class name ends construction with an exception.
 */
package de.talnolor.app.menu.factory;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import app.core.BaseMenuFactory;

public class XmlBasedMenuFactory extends BaseMenuFactory {

    public static final String TYPE_DRAWER = "drawer";
    public static final String TYPE_BOTTOM_NAVIGATION = "bottom";

    /**
     * Compared against each menu_provider's "type" attribute to pick the matching provider.
     */
    public final String type;

    public ParserState state;

    public String providerClass;
    public boolean providerFound;

    public XmlBasedMenuFactory(Context context, String providerType) {
        super(context);
        this.type = providerType;

        // The resource is looked up by name at runtime, and getIdentifier returns 0 when no XML
        // resource of that name exists.
        int resId = context.getResources().getIdentifier("factory_navigation", "xml", context.getPackageName());
        if (resId == 0) {
            throw new MissingConfigException();
        }
        state = new ParserState();
        XmlResourceParser parser = context.getResources().getXml(resId);
        try {
            // Events other than start and end tags, such as text, are skipped by the switch below.
            int event = parser.next();

            // hold on a moment, until we reach the end of document
            while (event != XmlPullParser.END_DOCUMENT) {

                switch (event) {
                    case XmlPullParser.START_TAG:
                        parseStartElement(parser);
                        break;
                    case XmlPullParser.END_TAG:
                        parseEndElement(parser.getName());
                        break;
                }

                event = parser.next();
            }
        } catch (Exception e) {
            // This also catches the ParseException2 thrown by the element handlers and wraps it
            // again, so callers get the generic message with the specific one kept in the cause.
            throw new ParseException2(e);
        } finally {
            // Closes the parser whether parsing succeeded or failed.
            parser.close();
        }
    }

    public final void parseStartElement(XmlResourceParser parser) {
        // Element names other than these two are ignored and leave the phase unchanged.
        switch (parser.getName()) {
            case "config":
                if (state.phase != ParserState.PHASE_INIT) {
                    throw new ParseException2("Configuration must start with 'config' element");
                }
                state.phase = ParserState.PHASE_CONFIG;
                break;
            case "menu_provider":
                if (state.phase != ParserState.PHASE_CONFIG) {
                    throw new ParseException2("'menu_provider' element only allowed in 'config' element");
                }
                state.phase = ParserState.PHASE_PROVIDER;
                // Only matching elements write providerClass. If several match, the last one wins,
                // and a later non-matching element leaves the result unchanged.
                state.matched = type.equals(parser.getAttributeValue(null, "type"));
                if (state.matched) {
                    // This is null when the attribute is absent; the check runs when config
                    // closes.
                    providerClass = parser.getAttributeValue(null, "class");
                    providerFound = true;
                }
                break;
        }
    }

    public final void parseEndElement(String name) {
        switch (name) {
            case "config":
                // The checks wait until config closes, so every provider has been seen. For
                // example, type "bottom" with only a "drawer" provider leaves providerFound false
                // and raises the "missing" error.
                state.phase = ParserState.PHASE_INIT;
                if (!providerFound) {
                    throw new ParseException2("Configuration for type " + type + " is missing!");
                }
                if (providerClass == null) {
                    throw new ParseException2("No class name defined for type " + type + ". Missing class-attribute in 'menu_provider' element!");
                }
                break;
            case "menu_provider":
                // Going back to config lets a following menu_provider sibling pass the phase
                // check.
                state.phase = ParserState.PHASE_CONFIG;
                break;
        }
    }

    public static final class ParserState {
        public int phase = PHASE_INIT;

        public boolean matched = false;

        static final int PHASE_INIT = 1;
        static final int PHASE_CONFIG = 2;
        static final int PHASE_PROVIDER = 3;
    }

    public static final class MissingConfigException extends RuntimeException {
        public MissingConfigException() {
            super("Configuration for navigation menu factory is missing!");
        }
    }

    public static final class ParseException2 extends RuntimeException {
        public ParseException2(Exception cause) {
            super("Could not parse navigation menu factory configuration!", cause);
        }

        public ParseException2(String msg) {
            // No cause is attached, because these errors come from the layout of the XML itself
            // and not from another exception.
            super(msg, null);
        }
    }
}
