/*
 * Turns route service results into drawable path data. Encoded polylines are decoded into point
 * lists with a line style and a map from point index to location, then collected into PathPoints.
 * The route is read from the first section of the first connection; when that yields nothing, the
 * polylines of that section's child sections are combined instead. Most entry points catch
 * failures and return null, so callers must treat null as no route.
 */
package app.core;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConSection;
import de.talnolor.hci.model.HCIConnection;
import de.talnolor.hci.model.HCIDrawableLineStyle;
import de.talnolor.hci.model.HCIGisRoute;
import de.talnolor.hci.model.HCIGisRouteSegment;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIMessage;
import de.talnolor.hci.model.HCIPolyPointLocationRef;
import de.talnolor.hci.model.HCIPolyline;
import de.talnolor.hci.model.HCIPolylineGroup;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_GisRoute;
import de.talnolor.utils.GooglePolylineUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public final class PolylineDecoder {

    /**
     * Resolves each index in the group against the shared polyline list and keeps only the
     * polylines that decode. Any exception, such as an index out of range, discards the whole
     * group and returns null.
     */
    public static PathPoints buildPolyGroup(HCICommon common, HCIPolylineGroup group) {
        try {
            PathPoints.Builder builder = new PathPoints.Builder();
            for (Integer num : group.getPolyXL()) {
                StyledPolyline polyline = buildPolyline(common, (HCIPolyline) common.getPolyL().get(num));
                if (polyline != null) {
                    builder.polylines.add(polyline);
                }
            }
            builder.alternatives = AlternativeViews.fromHci(common, group.getViewAlternatives());
            return new PathPoints(builder);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A route without a polyline group still yields an empty PathPoints, so only a null route or a
     * failed group gives null. The route's description and poly values are copied onto the result.
     */
    public static PathPoints toRouteData(HCICommon common, HCIGisRoute route) {
        if (route == null) {
            return null;
        }
        PathPoints pathPoints = route.getPolyG() != null ? buildPolyGroup(common, route.getPolyG()) : new PathPoints(new PathPoints.Builder());
        if (pathPoints != null) {
            pathPoints.getDescr = route.getGetDescr();
            pathPoints.getPoly = route.getGetPoly();
        }
        return pathPoints;
    }

    /**
     * A null or empty section list gives null. Unlike buildPolyGroup, this method does not catch
     * exceptions, so they reach the caller.
     */
    public static PathPoints buildSectionsPolyline(HCICommon common, List list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        PathPoints.Builder builder = new PathPoints.Builder();
        for (HCIConSection section : (List<HCIConSection>) list) {
            // Every section needs a non-empty polyline group; one section without it makes the
            // whole result null rather than a partial path.
            if (section.getGis() != null && section.getGis().getPolyG() != null && !section.getGis().getPolyG().getPolyXL().isEmpty()) {
                for (Integer num : section.getGis().getPolyG().getPolyXL()) {
                    StyledPolyline polyline = buildPolyline(common, (HCIPolyline) common.getPolyL().get(num.intValue()));
                    if (polyline != null) {
                        builder.polylines.add(polyline);
                    }
                }
            } else {
                return null;
            }
        }
        return new PathPoints(builder);
    }

    /**
     * Prefers the route attached to the first section and falls back to combining that section's
     * child sections. Any exception, such as an empty result list or a result of another type,
     * gives null.
     */
    public static PathPoints buildRouteFromResult(HCIResult result) {
        try {
            HCIServiceResult_GisRoute gisRoute = (HCIServiceResult_GisRoute) ((HCIServiceResultFrame) result.getSvcResL().get(0)).getRes();
            PathPoints routeData = toRouteData(gisRoute.getCommon(), findGisRoute(result));
            if (routeData != null) {
                return routeData;
            }
            HCIConSection section = (HCIConSection) ((HCIConnection) gisRoute.getConL().get(0)).getSecL().get(0);
            return buildSectionsPolyline(gisRoute.getCommon(), section.getChildSecL());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Walks the first service result, first connection and first section; any missing level or
     * unexpected type gives null.
     */
    public static HCIGisRoute findGisRoute(HCIResult result) {
        try {
            return ((HCIConSection) ((HCIConnection) ((HCIServiceResult_GisRoute) ((HCIServiceResultFrame) result.getSvcResL()
                    .get(0)).getRes()).getConL().get(0)).getSecL().get(0)).getGis();
        } catch (Throwable e) {
            return null;
        }
    }

    public static StyledPolyline buildPolyline(HCICommon common, HCIPolyline polyline) {
        try {
            // Gives null when the polyline or its encoded coordinates are absent, and also when
            // decoding or any later step throws.
            if (polyline != null && polyline.getCrdEncYX() != null) {
                HCIDrawableLineStyle drawableLineStyle = (HCIDrawableLineStyle) TalnolorUtils.getOrNull(polyline.getLDrawStyleX(), common.getLDrawStyleL());
                LineStyle lineStyle = new LineStyle(common, drawableLineStyle, null);
                List<GeoPoint> decode = GooglePolylineUtils.decode(polyline.getCrdEncYX());
                List<HCIPolyPointLocationRef> ppLocRefL = polyline.getPpLocRefL();
                HashMap<Integer, Location> locations = new HashMap<>();
                // A reference without a point index is converted but not stored, and a later
                // reference with the same index replaces an earlier one. A null reference list
                // throws, which makes the whole polyline null.
                for (HCIPolyPointLocationRef locationRef : ppLocRefL) {
                    Location location = HciLocationMapper.convertLocation(common, (HCILocation) TalnolorUtils.getOrNull(locationRef.getLocX(), common.getLocL()));
                    if (locationRef.getPpIdx() != null) {
                        locations.put(locationRef.getPpIdx(), location);
                    }
                }
                StyledPolyline styledPolyline = new StyledPolyline(decode, lineStyle);
                styledPolyline.locations = locations;
                return styledPolyline;
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Route messages come first, then each segment's messages in segment order. The route must be
     * non-null and each segment's message list non-null, because neither is checked before addAll.
     */
    public static ArrayList<HCIMessage> collectMessages(HCIGisRoute route) {
        ArrayList<HCIMessage> arrayList = new ArrayList<>();
        if (route.getMsgL() != null) {
            arrayList.addAll(route.getMsgL());
        }
        List<HCIGisRouteSegment> segL = route.getSegL();
        if (segL != null) {
            for (int i = 0; i < segL.size(); i++) {
                arrayList.addAll(segL.get(i).getMsgL());
            }
        }
        return arrayList;
    }

    /**
     * Reads the segment list from the first section's route; a missing segment list or any
     * exception gives null.
     */
    public static Vector getSegments(HCIResult result) {
        try {
            HCIServiceResult_GisRoute gisRoute = (HCIServiceResult_GisRoute) ((HCIServiceResultFrame) result.getSvcResL().get(0)).getRes();
            HCIConSection section = (HCIConSection) ((HCIConnection) gisRoute.getConL().get(0)).getSecL().get(0);
            return section.getGis().getSegL() != null ? buildSegments(gisRoute.getCommon(), section.getGis().getSegL()) : null;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Wraps each segment together with the common data in a RouteSegment. A null or empty list, or
     * any failure while wrapping, gives null rather than an empty vector.
     */
    public static Vector<ViaStop> buildSegments(HCICommon common, List list) {
        try {
            if (list != null && list.size() > 0) {
                Vector<ViaStop> vector = new Vector<>();
                for (HCIGisRouteSegment segment : (List<HCIGisRouteSegment>) list) {
                    vector.addElement(new RouteSegment(segment, common));
                }
                return vector;
            }
        } catch (Throwable e) {
        }
        return null;
    }
}
