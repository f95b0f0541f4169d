/*
 * Builds HCI location service requests: geo-position lookups inside a ring or rectangle, location
 * details for one location or for a map of ids, and location search. The static buildGeoPos sets
 * area, date and zoom, and createPoiGeoPos and createGeoPosFrame add result limits, filters and
 * the stop or POI choice on top of it. createGeoPosFrames turns each filter key into a filter,
 * using JSON definitions found as string resources in resourcePackage, and splits META filters
 * into separate frames. Detail and search requests are wrapped by buildServiceRequest from the
 * base class.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.hci.model.HCIGeoRect;
import de.talnolor.hci.model.HCIGeoRing;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCILocationFilter;
import de.talnolor.hci.model.HCILocationFilterMode;
import de.talnolor.hci.model.HCILocationFilterType;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_LocDetails;
import de.talnolor.hci.model.HCIServiceRequest_LocGeoPos;
import de.talnolor.hci.model.HCIServiceRequest_LocSearch;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class HciLocationRequests extends HciServiceBase {

    /**
     * Application context taken from the given context; read only in createGeoPosFrames to look up
     * filter resources.
     */
    public final Context appContext;
    /**
     * Package searched by getIdentifier for the haf_map_server_filter_ string resources.
     */
    public final String resourcePackage;

    public final HciLocationMapper cache = HciLocationMapper.INSTANCE;

    public HciLocationRequests(String clientVersion, String clientId,
                               HciInterfaceAuthentication auth,
                               HciInterfaceConfiguration config,
                               HciInterfaceClient client,
                               Context context, String resourcePackage) {
        super(clientVersion, clientId, auth, config, client);
        this.appContext = context.getApplicationContext();
        this.resourcePackage = resourcePackage;
    }

    /**
     * Geo-position request for POIs only, built on buildGeoPos; each attributeLocFilters entry
     * becomes an included ATTRL filter, and maxResults applies only when positive.
     */
    public static HCIServiceRequest_LocGeoPos createPoiGeoPos(HCIGeoRing ring, HCIGeoRect rect, LocationQuery query) {
        HCIServiceRequest_LocGeoPos req = buildGeoPos(ring, rect, query);

        // POIs but no stops
        req.setGetStops(false);
        req.setGetPOIs(true);
        if (query.maxResults > 0) {
            req.setMaxLoc(query.maxResults);
        }

        if (query.attributeLocFilters != null) {
            for (String attrlFilter : query.attributeLocFilters) {
                HCILocationFilter locationFilter = new HCILocationFilter();
                locationFilter.setType(HCILocationFilterType.ATTRL);
                locationFilter.setMode(HCILocationFilterMode.INC);
                locationFilter.setValue(attrlFilter);
                req.getLocFltrL().add(locationFilter);
            }
        }
        return req;
    }

    /**
     * Sets the search area, preferring ring over rect when both are given. A ring whose maxDist is
     * -1 sends only its center coordinate; any other maxDist sends the full ring. With both null
     * no area is set. A date is split into separate date and time fields, and a negative zoom
     * leaves zoom unset.
     */
    public static HCIServiceRequest_LocGeoPos buildGeoPos(HCIGeoRing ring, HCIGeoRect rect, LocationQuery query) {
        HCIServiceRequest_LocGeoPos req = new HCIServiceRequest_LocGeoPos();
        if (ring != null) {
            if (ring.getMaxDist() == -1) {
                req.setCenterCrd(ring.getCCrd());
            } else {
                req.setRing(ring);
            }
        } else if (rect != null) {
            req.setRect(rect);
        }

        if (query.date != null) {
            req.setDate(TalnolorUtils.toDate(query.date));
            req.setTime(TalnolorUtils.toTime(query.date));
        }

        if (query.zoom >= 0) {
            req.setZoom(query.zoom);
        }

        return req;
    }

    /**
     * @param ring     must not be null if {@code rect} is null
     * @param rect     must not be null if {@code ring} is null
     * @throws IllegalArgumentException if both {@code ring} and {@code rect} are null or not null
     */
    public static HCIServiceRequestFrame createGeoPosFrame(HCIGeoRing ring,
                                                           HCIGeoRect rect,
                                                           LocationQuery geopos) {
        // Exactly one geo-reference is allowed: both null or both set fail here, before any frame
        // is built.
        if ((ring == null && rect == null) || (ring != null && rect != null)) {
            throw new IllegalArgumentException("illegal combination of geo-references");
        }

        HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
        frame.setCfg(HciServiceBase.createRequestConfig());
        frame.setMeth(HCIServiceMethod.LOC_GEO_POS);

        HCIServiceRequest_LocGeoPos req = buildGeoPos(ring, rect, geopos);
        // Product 0 means no product filter; any other value is sent as its decimal string, for
        // example 12 becomes "12".
        if (geopos.product != 0) {
            HCILocationFilter prodFilter = new HCILocationFilter();
            prodFilter.setType(HCILocationFilterType.PROD);
            prodFilter.setMode(HCILocationFilterMode.INC);
            prodFilter.setValue("" + geopos.product);
            req.getLocFltrL().add(prodFilter);
        }
        if (geopos.attributeLocs != null) {
            for (String attrFilter : geopos.attributeLocs) {
                HCILocationFilter attrFilterXml = new HCILocationFilter();
                attrFilterXml.setType(HCILocationFilterType.ATTRL);
                attrFilterXml.setMode(HCILocationFilterMode.INC);
                attrFilterXml.setValue(attrFilter);
                req.getLocFltrL().add(attrFilterXml);
            }
        }
        // META filters get no mode, unlike the included PROD and ATTRL filters above.
        if (geopos.metaFilters != null) {
            for (String metaFilter : geopos.metaFilters) {
                HCILocationFilter metaFilterXml = new HCILocationFilter();
                metaFilterXml.setType(HCILocationFilterType.META);
                metaFilterXml.setValue(metaFilter);
                req.getLocFltrL().add(metaFilterXml);
            }
        }

        // A maxResults of 0 or less leaves maxLoc unset.
        if (geopos.maxResults > 0) {
            req.setMaxLoc(geopos.maxResults);
        }

        // stops but no POIs
        req.setGetStops(true);
        req.setGetPOIs(false);

        frame.setReq(req);
        return frame;
    }

    public final HCIRequest createLocDetailsRequest(Location location, Integer zoomLevel) {
        HCIServiceRequest_LocDetails req = new HCIServiceRequest_LocDetails();
        List<HCILocation> locations = new LinkedList<>();

        // The single location is converted by TalnolorUtils; zoomLevel is optional and set only
        // when given.
        HCILocation xmlLoc = TalnolorUtils.toHciLocation(location);
        locations.add(xmlLoc);

        req.setLocL(locations);

        if (zoomLevel != null) {
            req.setZoom(zoomLevel);
        }

        // enable if set to anything but "OFF"
        boolean getTariff = !"OFF".equals(MainConfig.instance.getString("LOCATIONINFO_TARIFF_LIST_MODE"));
        // Tariff data is requested unless LOCATIONINFO_TARIFF_LIST_MODE is exactly "OFF"; a value
        // such as "off" or "LIST" still enables it.
        req.setGetTariff(getTariff);

        return buildServiceRequest(req, HCIServiceMethod.LOC_DETAILS);
    }

    /**
     * Location search that always includes stops and includes POIs only when getPOIs is true.
     */
    public final HCIRequest createLocSearchRequest(LocationQuery query, boolean getPOIs) {
        HCIServiceRequest_LocSearch req = new HCIServiceRequest_LocSearch();
        if (query.maxResults > 0) {
            req.setMaxLoc(query.maxResults);
        }
        req.setGetPOIs(getPOIs);
        req.setGetStops(true);
        // not every HCI model version provides setGetProducts
        try {
            // Looks up setGetProducts(Boolean) at run time; when it is absent or throws, the
            // exception is swallowed and the request goes out without the products flag being set
            // here.
            HCIServiceRequest_LocSearch.class
                    .getMethod("setGetProducts", Boolean.class)
                    .invoke(req, true);
        } catch (Exception e) {
            // ignore
        }

        List<HCILocationFilter> filter = new ArrayList<>();
        // filterKeys is iterated directly, so it must not be null. Each key yields two included
        // filters with the same value, one ATTRP and one ATTRL; keys {a, b} give four filters.
        for (String attrp : query.filterKeys) {
            HCILocationFilter attrFilter = new HCILocationFilter();
            attrFilter.setType(HCILocationFilterType.ATTRP);
            attrFilter.setMode(HCILocationFilterMode.INC);
            attrFilter.setValue(attrp);
            filter.add(attrFilter);

            HCILocationFilter attrFilter2 = new HCILocationFilter();
            attrFilter2.setType(HCILocationFilterType.ATTRL);
            attrFilter2.setMode(HCILocationFilterMode.INC);
            attrFilter2.setValue(attrp);
            filter.add(attrFilter2);
        }
        if (filter.size() > 0) {
            req.getLocFltrL().addAll(filter);
        }

        return buildServiceRequest(req, HCIServiceMethod.LOC_SEARCH);
    }

    /**
     * Map keys become eteId and each location's remote id becomes lid. Entries with a null
     * location, an empty key or an empty remote id are skipped, and if none remain an
     * IllegalArgumentException is thrown in place of returning an empty request.
     */
    public final HCIRequest createLocDetailsFromMap(Map<String, Location> locs) {
        HCIServiceRequest_LocDetails req = new HCIServiceRequest_LocDetails();
        List<HCILocation> locations = new LinkedList<>();
        for (Map.Entry<String, Location> entry : locs.entrySet()) {
            String lid = entry.getKey();
            Location loc = entry.getValue();
            HCILocation xmlLocation = null;
            if (loc != null) {
                if (!TextUtils.isEmpty(lid) && !TextUtils.isEmpty(loc.getRemoteId())) {
                    xmlLocation = new HCILocation();
                    xmlLocation.setEteId(lid);
                    xmlLocation.setLid(loc.getRemoteId());
                }
                if (xmlLocation != null) {
                    locations.add(xmlLocation);
                }
            }
        }
        req.setLocL(locations);
        if (locations.size() == 0) {
            throw new IllegalArgumentException("no locations given");
        }
        // Only products and icons are requested for these details; attributes, info texts and HIM
        // messages are turned off.
        req.setGetAttributes(false);
        req.setGetInfotexts(false);
        req.setGetHIM(false);
        req.setGetProducts(true);
        req.setGetIcons(true);
        return buildServiceRequest(req, HCIServiceMethod.LOC_DETAILS);
    }

    /**
     * @throws IllegalArgumentException if both {@code ring} and {@code rect} are null or not null
     */
    public final ArrayList<HCIServiceRequestFrame> createGeoPosFrames(HCIGeoRing ring,
                                                                      HCIGeoRect rect,
                                                                      LocationQuery geopos) {
        if ((ring == null && rect == null) || (ring != null && rect != null)) {
            throw new IllegalArgumentException("illegal combination of geo-references");
        }

        // Unlike createGeoPosFrame, every frame built here asks for POIs and not stops, since each
        // one starts from createPoiGeoPos.
        ArrayList<HCIServiceRequestFrame> requests = new ArrayList<>();

        ArrayList<HCILocationFilter> poiFilters = new ArrayList<>();
        ArrayList<HCILocationFilter> userRequestFilters = new ArrayList<>();

        // Each filter key is looked up as the string resource haf_map_server_filter_<key>. With no
        // such resource the key becomes a plain included ATTRP filter; with one, its text is
        // parsed by gson as an HCILocationFilter and sorted by type, META into poiFilters and all
        // others into userRequestFilters. Malformed JSON drops that key.
        if (geopos.filterKeys.size() > 0) {
            Resources resources = appContext.getResources();
            for (String filter : geopos.filterKeys) {
                int jsonid = resources.getIdentifier("haf_map_server_filter_" +
                        filter, "string", resourcePackage);
                if (jsonid == 0) {
                    HCILocationFilter locationFilter = new HCILocationFilter();
                    locationFilter.setType(HCILocationFilterType.ATTRP);
                    locationFilter.setMode(HCILocationFilterMode.INC);
                    locationFilter.setValue(filter);
                    userRequestFilters.add(locationFilter);
                } else {
                    try {
                        String filterjson = resources.getString(jsonid);
                        HCILocationFilter locfilter = (HCILocationFilter) HciClient.gson()
                                .fromJson(filterjson, HCILocationFilter.class);
                        if (locfilter.getType() == HCILocationFilterType.META) {
                            poiFilters.add(locfilter);
                        } else {
                            userRequestFilters.add(locfilter);
                        }
                    } catch (Exception e) {
                        // ignore, malformatted json configuration
                    }
                }
            }
        }

        // Each META filter gets its own frame, holding the POI request settings plus that single
        // filter.
        for (HCILocationFilter f : poiFilters) {
            HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
            frame.setCfg(HciServiceBase.createRequestConfig());
            frame.setMeth(HCIServiceMethod.LOC_GEO_POS);
            HCIServiceRequest_LocGeoPos req = createPoiGeoPos(ring, rect, geopos);
            req.getLocFltrL().add(f);
            frame.setReq(req);
            requests.add(frame);
        }

        // A combined frame is added when there are no META filters or when other filters exist.
        // For example 2 META and 1 other filter give 3 frames, 2 META alone give 2, and no filter
        // keys give 1 frame without added filters.
        if (poiFilters.size() == 0 || (poiFilters.size() > 0 && userRequestFilters.size() > 0)) {
            HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
            frame.setCfg(HciServiceBase.createRequestConfig());
            frame.setMeth(HCIServiceMethod.LOC_GEO_POS);
            HCIServiceRequest_LocGeoPos req = createPoiGeoPos(ring, rect, geopos);
            if (userRequestFilters.size() > 0) {
                req.getLocFltrL().addAll(userRequestFilters);
            }
            frame.setReq(req);
            requests.add(frame);
        }

        return requests;
    }

}
