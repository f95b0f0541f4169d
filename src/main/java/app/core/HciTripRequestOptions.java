/*
 * Lets callers set trip request options through one interface: via and anti-via locations, change
 * times, tariff request, result flags and maximum changes, plus get and set pairs for the journey
 * and GIS filter lists.
 */
package app.core;

import de.talnolor.hci.model.HCIAntiViaLocation;
import de.talnolor.hci.model.HCIGisFilter;
import de.talnolor.hci.model.HCIJourneyFilter;
import de.talnolor.hci.model.HCITariffRequest;
import de.talnolor.hci.model.HCIViaLocation;

import java.util.List;

public interface HciTripRequestOptions {
    void setAntiViaLocL(List<HCIAntiViaLocation> value);

    void setViaLocL(List<HCIViaLocation> value);

    void setSupplChgTime(Integer value);

    void setMinChgTime(Integer value);

    void setExtChgTime(Integer value);

    void setTrfReq(HCITariffRequest value);

    void setGetPasslist(Boolean value);

    void setGetPolyline(Boolean value);

    void setGetTariff(Boolean value);

    void setGetEco(Boolean value);

    void setEconomic(Boolean value);

    void setMaxChg(Integer value);

    void setUshrp(Boolean value);

    /**
     * Journey filters can be read with the getter or replaced as a whole list with setJnyFltrL.
     */
    List<HCIJourneyFilter> getJnyFltrL();

    void setJnyFltrL(List<HCIJourneyFilter> list);

    List<HCIGisFilter> getGisFltrL();

    void setGisFltrL(List<HCIGisFilter> list);

}
