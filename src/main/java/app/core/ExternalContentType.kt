package app.core

/** How the app opens an external content: a link, a page, a ticket shop, a booking (TARIFF_XBOOK). */
enum class ExternalContentType {
    URL_INT, URL_EXT, URL_APP, URL_UNIVERSAL, HTML, TARIFF_WITH_WEB, TARIFF_WITH_LIB, APP_CTX, TARIFF_XBOOK,
    TARIFF_WITH_EOS_MOBILE_SHOP_RELATION, TARIFF_WITH_EOS_MOBILE_SHOP_PROD, TARIFF_WITH_EOS_MOBILE_SHOP_SERIAL,
    POST_REQUEST, WITHOUT_CONTENT
}
