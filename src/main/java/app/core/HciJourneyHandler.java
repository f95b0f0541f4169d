/*
 * Builds the two HCI journey searches and reads their answers into MatchingJourney lists. Each
 * builder fills a JourneyDetails or JourneyMatch service request from JourneySearchParams, formats
 * the date with TalnolorUtils, and passes the request with its service method to the base class's
 * buildServiceRequest. The nested ResultParser reads only the first result frame. It wraps each
 * journey, with the frame's common data, in a JourneyDetails that has an empty list and two null
 * arguments.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

import de.talnolor.data.MatchingJourney;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_JourneyDetails;
import de.talnolor.hci.model.HCIServiceRequest_JourneyMatch;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResult_JourneyDetails;
import de.talnolor.hci.model.HCIServiceResult_JourneyMatch;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

/** Builds the journey searches (JourneyDetails by id, JourneyMatch by train name) and reads their answers. */
public final class HciJourneyHandler extends HciServiceBase {

    public final ResultParser resultParser = new ResultParser();

    public HciJourneyHandler(String version, String language, HciInterfaceAuthentication auth, HciInterfaceConfiguration ext,
            HciInterfaceClient client) {
        super(version, language, auth, ext, client);
    }

    public HCIRequest createJourneyDetailsRequest(JourneySearchParams params) {
        HCIServiceRequest_JourneyDetails req = new HCIServiceRequest_JourneyDetails();
        req.setJid(params.getJourneyId());
        req.setDate(TalnolorUtils.formatDate(params.getDate()));
        // The method constant must match the request class so that the server and the frame
        // deserializer read the payload as JourneyDetails.
        return buildServiceRequest(req, HCIServiceMethod.JOURNEY_DETAILS);
    }

    public HCIRequest createJourneyMatchRequest(JourneySearchParams params) {
        HCIServiceRequest_JourneyMatch req = new HCIServiceRequest_JourneyMatch();
        req.setInput(params.getTrainName());
        req.setDate(TalnolorUtils.formatDate(params.getDate()));
        return buildServiceRequest(req, HCIServiceMethod.JOURNEY_MATCH);
    }

    /** A search with neither id nor train name: every journey of the day. */
    public HCIRequest createSearchRequest(JourneySearchParams params) {
        // Delegates to the match builder, so the request is a JourneyMatch whose input is whatever
        // train name the params hold.
        return createJourneyMatchRequest(params);
    }

    /** Reads the journeys of the first frame of an answer. */
    public static final class ResultParser {
        public List<MatchingJourney> parseJourneys(HCIResult result) {
            List<MatchingJourney> journeys = new ArrayList<>();
            // Only the first frame is read: other frames are ignored, and an empty frame list
            // makes get(0) throw IndexOutOfBoundsException.
            HCIServiceResult res = result.getSvcResL().get(0).getRes();
            // A frame result of any other class falls through both branches and yields an empty
            // list.
            if (res instanceof HCIServiceResult_JourneyDetails) {
                HCIServiceResult_JourneyDetails details = (HCIServiceResult_JourneyDetails) res;
                // A details answer without a journey gives an empty list rather than a null entry.
                if (details.getJourney() != null) {
                    journeys.add(new JourneyDetails(details.getJourney(), details.getCommon(), new ArrayList<>(), null, null));
                }
            } else if (res instanceof HCIServiceResult_JourneyMatch) {
                HCIServiceResult_JourneyMatch match = (HCIServiceResult_JourneyMatch) res;
                // Journeys keep the server's order, and all of them share the frame's one common
                // block.
                for (HCIJourney journey : match.getJnyL()) {
                    journeys.add(new JourneyDetails(journey, match.getCommon(), new ArrayList<>(), null, null));
                }
            }
            return journeys;
        }
    }
}
