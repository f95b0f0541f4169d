package app.core;

import java.util.Hashtable;

/**
 * Receives the tags of an XML document from {@link XmlTagReader}: each opening tag by its name and
 * each closing tag as "/name", with the text that follows the tag up to the next one.
 */
public interface XmlTagHandler {
    void handleElement(String localName, Hashtable<String, String> attributes, String body);

    /** Called once after the last tag. */
    void finish();

    /** Called before a new document is read. */
    void reset();
}
