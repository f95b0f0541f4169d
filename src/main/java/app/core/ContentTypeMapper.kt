/*
 * Turns an HCI content type and its content string into a TariffEntry by picking the matching
 * ExternalContentType. The one method keeps no state, so it can be called in any order.
 */
package app.core

import de.talnolor.hci.model.HCIContentType

object ContentTypeMapper {

    /**
     * map the HCI content type to internal enum
     */
    fun createContent(type: HCIContentType?, content: String): TariffEntry {
        val contentType: ExternalContentType
        // A null type, or any type not listed below, falls to the else branch and gives
        // WITHOUT_CONTENT.
        contentType = when (type) {
            // Both internal URL variants, embedded or not, map to the same URL_INT value.
            HCIContentType.URL_INT, HCIContentType.URL_INT_EMBEDDED -> ExternalContentType.URL_INT
            HCIContentType.URL_EXT -> ExternalContentType.URL_EXT
            HCIContentType.URL_APP -> ExternalContentType.URL_APP
            HCIContentType.URL_UNIVERSAL -> ExternalContentType.URL_UNIVERSAL
            HCIContentType.HTML -> ExternalContentType.HTML
            HCIContentType.WEBVIEW_TARIFF -> ExternalContentType.TARIFF_WITH_WEB
            HCIContentType.LIB_TARIFF -> ExternalContentType.TARIFF_WITH_LIB
            HCIContentType.APP_CTX -> ExternalContentType.APP_CTX
            HCIContentType.XBOOK_CTX -> ExternalContentType.TARIFF_XBOOK
            HCIContentType.TKTLIB_EOS_RELDATA -> ExternalContentType.TARIFF_WITH_EOS_MOBILE_SHOP_RELATION
            HCIContentType.TKTLIB_EOS_PRODDATA -> ExternalContentType.TARIFF_WITH_EOS_MOBILE_SHOP_PROD
            HCIContentType.TKTLIB_EOS_SERIALDATA -> ExternalContentType.TARIFF_WITH_EOS_MOBILE_SHOP_SERIAL
            HCIContentType.POST_REQUEST -> ExternalContentType.POST_REQUEST
            else -> ExternalContentType.WITHOUT_CONTENT
        }
        // This method passes the content string on without changing it, whatever type was chosen.
        return TariffEntry(contentType, content)
    }
}
