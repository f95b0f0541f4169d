package app.core;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Hashtable;

/**
 * Reads an XML document with a relaxed pull parser (so feeds with HTML inside still read) and feeds
 * its tags to an {@link XmlTagHandler}.
 */
public final class XmlTagReader {
    private XmlTagReader() {
    }

    public static void read(String xml, XmlTagHandler handler) throws IOException, XmlPullParserException {
        read(new StringReader(xml), handler);
    }

    /**
     * Passes every tag with the text after it to the handler, then calls finish. Namespace
     * prefixes stay part of the names ("content:encoded").
     */
    public static void read(Reader input, XmlTagHandler handler) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        try {
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
        } catch (XmlPullParserException ignored) {
            // a parser without relaxed mode reads well-formed feeds only
        }
        parser.setInput(input);
        handler.reset();
        String pendingName = null;
        Hashtable<String, String> pendingAttributes = null;
        StringBuilder text = new StringBuilder();
        int event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG || event == XmlPullParser.END_TAG) {
                if (pendingName != null) {
                    handler.handleElement(pendingName, pendingAttributes, bodyOf(text));
                }
                text.setLength(0);
                if (event == XmlPullParser.START_TAG) {
                    pendingName = parser.getName();
                    pendingAttributes = new Hashtable<>();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        String value = parser.getAttributeValue(i);
                        if (parser.getAttributeName(i) != null && value != null) {
                            pendingAttributes.put(parser.getAttributeName(i), value);
                        }
                    }
                } else {
                    pendingName = "/" + parser.getName();
                    pendingAttributes = null;
                }
            } else if (event == XmlPullParser.TEXT && parser.getText() != null) {
                text.append(parser.getText());
            }
            event = parser.next();
        }
        if (pendingName != null) {
            handler.handleElement(pendingName, pendingAttributes, bodyOf(text));
        }
        handler.finish();
    }

    /** The text as read, or "" when it is only white space (the indentation between tags). */
    private static String bodyOf(StringBuilder text) {
        return text.toString().trim().isEmpty() ? "" : text.toString();
    }
}
