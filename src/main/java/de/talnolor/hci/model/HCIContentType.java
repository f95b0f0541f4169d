package de.talnolor.hci.model;

/** Kind of an external content (HCIExtContent's type): a link, a page, a ticket shop, a booking. */
public enum HCIContentType {
    URL_INT, URL_INT_EMBEDDED, URL_EXT, URL_APP, URL_UNIVERSAL, HTML, WEBVIEW_TARIFF, LIB_TARIFF, APP_CTX, XBOOK_CTX,
    TKTLIB_EOS_RELDATA, TKTLIB_EOS_PRODDATA, TKTLIB_EOS_SERIALDATA, POST_REQUEST
}
