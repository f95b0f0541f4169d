/*
 * Builds HCI requests that reconstruct a connection from a storage id or a reconstruction context.
 * buildRequest checks the parameters and starts from the base request. It adds one RECONSTRUCTION
 * service frame with the request config, always asks for the polyline, and takes passlist, tariff
 * and eco from the configuration. It copies graph, subgraph and view indexes only when a selection
 * is given.
 */
package app.core;

import de.talnolor.hci.model.HCIReconstruction;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_Reconstruction;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class ReconstructionRequest extends HciServiceBase {
    public ReconstructionCache reconstructionCache = new ReconstructionCache();

    public ReconstructionRequest(String version, String language, HciInterfaceAuthentication authentication, HciInterfaceConfiguration configuration, HciInterfaceClient client) {
        super(version, language, authentication, configuration, client);
    }

    public final HCIRequest buildRequest(ConnectionRequest params, boolean isJPLeg, GraphSelection reconstructionData) {
        // Throws for null params and for params that have neither a reconstruction context nor a
        // storage id.
        if(params == null || (params.reconstructionContext == null && params.storageId == null))
            throw new IllegalArgumentException("parameter may not be null");

        HCIRequest request = buildRequest();

        LinkedList<HCIServiceRequestFrame> svcReqL = new LinkedList<>();
        HCIServiceRequestFrame serviceRequestFrame = new HCIServiceRequestFrame();
        serviceRequestFrame.setCfg(createRequestConfig());
        serviceRequestFrame.setMeth(HCIServiceMethod.RECONSTRUCTION);
        HCIServiceRequest_Reconstruction reconstructionRequest = new HCIServiceRequest_Reconstruction();
        // The tariff request object is attached under the same configuration flag that sets
        // getTariff below.
        if (this.configuration.isTariffRequestAvailable()) {
            reconstructionRequest.setTrfReq(createTariffRequest());
        }

        reconstructionRequest.setGetPolyline(true);
        reconstructionRequest.setGetPasslist(this.configuration.isPasslistRequestAvailable());
        reconstructionRequest.setGetTariff(this.configuration.isTariffRequestAvailable());
        reconstructionRequest.setGetEco(this.configuration.isEcoRequestAvailable());

        String refResId = params.storageId;

        // A non-empty storage id wins and the context is not sent. An empty or null id falls back
        // to the context list, e.g. storageId "" with a context set builds outReconL.
        if (refResId != null && !refResId.isEmpty()) {
            reconstructionRequest.setStorageId(params.storageId);
        } else {
            reconstructionRequest.setOutReconL(buildReconstructionList(params, isJPLeg));
        }

        serviceRequestFrame.setReq(reconstructionRequest);
        svcReqL.add(serviceRequestFrame);

        request.setSvcReqL(svcReqL);

        if (reconstructionData != null) {
            request.setGraphIdx(reconstructionData.graphIdx);
            request.setSubGraphIdx(reconstructionData.subGraphIdx);
            request.setViewIdx(reconstructionData.viewIdx);
        }

        return request;
    }

    public static List<HCIReconstruction> buildReconstructionList(ConnectionRequest params, boolean isJPLeg) {
        HCIReconstruction reconstruction = new HCIReconstruction();
        reconstruction.setCtx(params.reconstructionContext);
        if (isJPLeg) {
            // The date is sent only for a JP leg, formatted from params.dateTime.
            reconstruction.setDate(TalnolorUtils.formatDate(params.dateTime));
        }
        // The returned list is immutable and holds exactly one reconstruction.
        return Collections.singletonList(reconstruction);
    }
}
