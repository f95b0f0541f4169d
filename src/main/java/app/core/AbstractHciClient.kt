package app.core

import de.talnolor.hci.model.HCIShareMode
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

/**
 * Abstract HCI client implementation, with helper methods
 */
abstract class AbstractHciClient(
    version: String,
    language: String,
    authentication: HciInterfaceAuthentication,
    configuration: HciInterfaceConfiguration,
    client: HciInterfaceClient
) : HciServiceBase(version, language, authentication, configuration, client) {

    companion object {
        /**
         * Maps the given share type to the corresponding HCI share mode.
         */
        @JvmStatic
        fun toHciShareMode(mode: ShareType): HCIShareMode {
            // The mapping goes by enum position, so reordering ShareType changes the result.
            // Positions beyond 2 fall back to plain TEXT.
            return when (mode.ordinal) {
                0 -> HCIShareMode.TEXT_SMS
                1 -> HCIShareMode.TEXT
                2 -> HCIShareMode.TEXT_CAL
                else -> HCIShareMode.TEXT
            }
        }
    }
}
