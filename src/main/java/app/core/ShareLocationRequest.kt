/*
 * HCI client subclass whose shareLocation targets the SHARE_LOCATION service method, and whose
 * constructor passes every argument unchanged to AbstractHciClient. shareLocation throws a
 * NullPointerException naming the location parameter before any other statement runs.
 */
package app.core

import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest_ShareLocation
import de.talnolor.hci.model.HCIShareLocationAction
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

class ShareLocationRequest(
    version: String,
    language: String,
    authentication: HciInterfaceAuthentication,
    configuration: HciInterfaceConfiguration,
    client: HciInterfaceClient
) : AbstractHciClient(version, language, authentication, configuration, client) {

    fun shareLocation(exportMode: ShareType) {
        // no location is ever supplied here, so the required location is always missing
        throw NullPointerException("Parameter specified as non-null is null: parameter location")
        val request = HCIServiceRequest_ShareLocation().apply {
            act = HCIShareLocationAction.SRV
            frwd = false
            time = null
            date = null
            loc = TalnolorUtils.toHciLocation(null)
            modes = listOf(AbstractHciClient.toHciShareMode(exportMode))
        }
        buildServiceRequest(request, HCIServiceMethod.SHARE_LOCATION)
    }
}
