package app.core;

import android.content.Context;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.hci.model.HCICoord;
import de.talnolor.hci.model.HCIGeoRing;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_StationBoard;
import de.talnolor.hci.model.HCIStationBoardType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Asks the HCI server for station boards (StationBoard) and for the stops near a position
 * (LocGeoPos), with the app's HCI settings. The calls block: run them off the main thread.
 */
public class StationBoardClient extends HciServiceBase {
    private final HciClient client;

    public StationBoardClient(Context context) {
        super(HciConfig.version(), HciConfig.language(context), HciConfig.auth(), HciConfig.extension(context),
                HciConfig.client());
        this.client = new HciClient(context);
    }

    /** The StationBoard request of a board request; no time means now. */
    public HCIRequest createStationBoardRequest(Request request) {
        HCIServiceRequest_StationBoard board = new HCIServiceRequest_StationBoard();
        board.setType(request.departure ? HCIStationBoardType.DEP : HCIStationBoardType.ARR);
        board.setStbLoc(TalnolorUtils.toHciLocation(request.location));
        Date time = new Date(request.time != null ? request.time.calendar.getTimeInMillis() : System.currentTimeMillis());
        board.setDate(TalnolorUtils.toDate(time));
        board.setTime(TalnolorUtils.toTime(time));
        board.setDur(request.durationMinutes);
        board.setMaxJny(request.maxJourneys);
        return buildServiceRequest(board, HCIServiceMethod.STATION_BOARD);
    }

    /**
     * Loads the board. A network failure throws IOException, an error of the whole answer
     * HCIException; an error of the board frame is left in the data's error info.
     */
    public StationBoardData loadStationBoard(Request request) throws IOException, HCIException {
        HCIResult result = client.execute(createStationBoardRequest(request));
        if (result.getSvcResL() == null || result.getSvcResL().isEmpty()) {
            throw new IOException("HCI answer without service result");
        }
        return new StationBoardData(request, result);
    }

    /** The LocGeoPos request for the stops within maxDistance metres of the point. */
    public HCIRequest createNearbyStopsRequest(GeoPoint point, int maxDistance, int maxResults) {
        HCICoord center = new HCICoord();
        center.setX(point.getLongitudeE6());
        center.setY(point.getLatitudeE6());
        HCIGeoRing ring = new HCIGeoRing();
        ring.setCCrd(center);
        ring.setMaxDist(maxDistance);
        LocationQuery query = new LocationQuery();
        query.maxResults = maxResults;
        return buildRequestWithFrames(Collections.singletonList(HciLocationRequests.createGeoPosFrame(ring, null, query)));
    }

    /** The stops near the point, nearest first; an error of the answer throws HCIException. */
    public List<Location> findNearbyStops(GeoPoint point, int maxDistance, int maxResults) throws IOException, HCIException {
        HCIResult result = client.execute(createNearbyStopsRequest(point, maxDistance, maxResults));
        if (result.getSvcResL() == null || result.getSvcResL().isEmpty()) {
            return new ArrayList<>();
        }
        HciErrorInfo error = TalnolorUtils.getErrorInfo(result, result.getSvcResL().get(0).getErr());
        if (error != null) {
            throw new HCIException(error);
        }
        return HciLocationMapper.collectNearbyLocations(result, false);
    }
}
