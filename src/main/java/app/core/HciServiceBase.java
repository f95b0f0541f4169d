/*
 * Assembles HCI requests from the version, language, authentication and client details given at
 * construction. buildRequest makes a fresh envelope on each call, and buildRequestWithFrames
 * attaches a list of service frames to it. buildServiceRequest wraps one service request and
 * method in a single frame with the fixed request config. createTariffRequest yields a tariff part
 * on its own. The configuration field is read on every call, so replacing it changes later
 * requests.
 */
package app.core;

import android.os.Build;

import de.talnolor.hci.model.HCIAuth;
import de.talnolor.hci.model.HCIAuthType;
import de.talnolor.hci.model.HCIClient;
import de.talnolor.hci.model.HCIClientId;
import de.talnolor.hci.model.HCIClientType;
import de.talnolor.hci.model.HCIExtension;
import de.talnolor.hci.model.HCIPolylineEncoding;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIRequestConfig;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCITariffRequest;
import de.talnolor.hci.model.HCIVersion;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.Collections;
import java.util.List;

public abstract class HciServiceBase {
    public final HCIVersion version;
    public HciInterfaceConfiguration configuration;
    public final String language;
    public final HCIAuthType authType;
    public final String aid;
    public final String hash;
    public final HciInterfaceClient client;

    public HciServiceBase(String version, String language, HciInterfaceAuthentication auth, HciInterfaceConfiguration configuration, HciInterfaceClient client) {
        this.version = HCIVersion.fromValue(version);
        if (language == null)
            throw new IllegalArgumentException("missing language");
        this.language = language;

        if (configuration == null)
            throw new IllegalArgumentException("missing configuration");
        this.configuration = configuration;

        if (auth == null)
            throw new IllegalArgumentException("missing authentication");
        // Only the type, aid and hash are kept, not the authentication object. Both aid and hash
        // are stored, though buildRequest requires just the one matching the type.
        this.authType = HCIAuthType.fromValue(auth.getType());
        this.aid = auth.getAid();
        this.hash = auth.getHash();

        if (client == null)
            throw new IllegalArgumentException("missing client");
        this.client = client;
    }

    public static HCIRequestConfig createRequestConfig() {
        HCIRequestConfig cfg = new HCIRequestConfig();
        cfg.setPolyEnc(HCIPolylineEncoding.GPA);
        return cfg;
    }

    public final HCIRequest buildRequest() {
        HCIRequest req = new HCIRequest();
        req.setVer(this.version);
        req.setLang(this.language);

        // auth
        HCIAuth auth = new HCIAuth();
        auth.setType(this.authType);
        auth.setAid(this.aid);
        auth.setHash(this.hash);
        // Rejects a chosen type that lacks its value: AID needs aid and HASH needs hash, and any
        // other type passes unchecked. The check runs per request, so a bad pairing fails when a
        // request is built, not in the constructor.
        switch(auth.getType()) {
            case AID:
                if(null == this.aid)
                    throw new IllegalArgumentException("wrong configuration for authentication");
                break;

            case HASH:
                if(null == this.hash)
                    throw new IllegalArgumentException("wrong configuration for authentication");
                break;
        }
        req.setAuth(auth);

        HCIClient hciclient = new HCIClient();
        hciclient.setId(HCIClientId.fromValue(this.client.getClientID()));
        hciclient.setName(this.client.getAppname());
        hciclient.setUa(this.client.getUseragent());
        hciclient.setType(HCIClientType.AND);
        // The client type is always AND, and the OS string is Android followed by the running
        // release string.
        hciclient.setOs("Android " + Build.VERSION.RELEASE);
        hciclient.setL(this.client.getClientLayout());

        hciclient.setV(this.client.getVersionCode());

        // Resolution is sent only when bounds are known, as width x height, e.g. 1080x1920.
        if(this.client.getBounds() != null) {
            hciclient.setRes(this.client.getBounds().width() + "x" + this.client.getBounds().height());
        }

        req.setClient(hciclient);

        // Extension is optional; without one in the configuration, no ext is set.
        if(this.configuration.getExtension() != null) {
            req.setExt(HCIExtension.fromValue(this.configuration.getExtension()));
        }
        return req;
    }

    /**
     * The tariff part of a trip request, when the configuration asks for fares: the travel class
     * (TARIFF_JOURNEY_CLASS, 2) and the kind of traveller (TARIFF_CUSTOMER_TYPE, ADULT). Null
     * asks for none.
     */
    public final HCITariffRequest createTariffRequest() {
        if (!configuration.isTariffRequestAvailable()) {
            return null;
        }
        // Read from the MainConfig singleton at call time, so changed settings apply to the next
        // request.
        de.talnolor.app.MainConfig config = de.talnolor.app.MainConfig.instance;
        HCITariffRequest request = new HCITariffRequest();
        request.setJnyCl(config.getInt("TARIFF_JOURNEY_CLASS", 2));
        request.setCType(config.getString("TARIFF_CUSTOMER_TYPE", "ADULT"));
        return request;
    }

    public final HCIRequest buildServiceRequest(HCIServiceRequest serviceRequest, HCIServiceMethod serviceMethod) {
        HCIServiceRequestFrame frm = new HCIServiceRequestFrame();
        // Every single-frame request gets its own config from createRequestConfig, with GPA
        // polyline encoding.
        frm.setCfg(HciServiceBase.createRequestConfig());
        frm.setMeth(serviceMethod);
        frm.setReq(serviceRequest);
        return buildRequestWithFrames(Collections.singletonList(frm));
    }

    public final HCIRequest buildRequestWithFrames(List<HCIServiceRequestFrame> svcReqL) {
        // Starts from a new base request each time, so frame lists never accumulate across calls.
        HCIRequest req = buildRequest();
        req.setSvcReqL(svcReqL);
        return req;
    }
}
