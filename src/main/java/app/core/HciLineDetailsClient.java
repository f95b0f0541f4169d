/*
 * Builds HCI line-details requests on top of HciServiceBase, which receives the version, language,
 * authentication, configuration and client unchanged.
 */
package app.core;

import android.text.TextUtils;

import de.talnolor.hci.model.HCILineJourneyMode;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_LineDetails;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

public final class HciLineDetailsClient extends HciServiceBase {

    public final HciRequestBuilder requestBuilder = new HciRequestBuilder();

    public HciLineDetailsClient(String version, String language, HciInterfaceAuthentication auth, HciInterfaceConfiguration ext,
            HciInterfaceClient client) {
        super(version, language, auth, ext, client);
    }

    /**
     * Needs a non-empty lid or pid; with both null or empty, for example lid null and pid "", it
     * throws. Both ids are copied as given, addProd sets reslvHimMsgs, and the journey mode is
     * always REP before buildServiceRequest wraps it for LINE_DETAILS.
     */
    public final HCIRequest createLineDetailsRequest(String lid, String pid, boolean addProd) {
        if (TextUtils.isEmpty(lid) && TextUtils.isEmpty(pid)) {
            throw new IllegalArgumentException("Either lineId or pid must be set");
        }

        HCIServiceRequest_LineDetails lineDetailsRequest = new HCIServiceRequest_LineDetails();
        lineDetailsRequest.setReslvHimMsgs(addProd);
        lineDetailsRequest.setPid(pid);
        lineDetailsRequest.setLineId(lid);
        lineDetailsRequest.setJnyMode(HCILineJourneyMode.REP);

        return buildServiceRequest(lineDetailsRequest, HCIServiceMethod.LINE_DETAILS);
    }
}
