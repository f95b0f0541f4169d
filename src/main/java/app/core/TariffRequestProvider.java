/*
 * Source of HCITariffRequest objects for HCI service requests.
 */
package app.core;

import de.talnolor.hci.model.HCITariffRequest;

public interface TariffRequestProvider {
    HCITariffRequest createTariffRequest();
}
