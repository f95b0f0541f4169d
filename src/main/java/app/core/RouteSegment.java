/*
 * Builds one route segment from a backend segment and its shared common data, all in the
 * constructor. It looks up the location, keeps the text and collects the messages there, and the
 * ViaStop getters then only read the stored values.
 */
package app.core;

import de.talnolor.data.Location;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIGisRouteSegment;
import de.talnolor.hci.model.HCILocation;

import java.util.ArrayList;
import java.util.List;

/** A segment of a walk or ride route: the location it passes, its directions and its messages. */
public class RouteSegment implements ViaStop {
    private final Location location;
    private final String text;
    private final List<Message2> messages = new ArrayList<>();

    public RouteSegment(HCIGisRouteSegment segment, HCICommon common) {
        // The segment names its location by index into the common location list. When that lookup
        // gives null, location stays null and getLocation returns null.
        HCILocation hciLocation = TalnolorUtils.getOrNull(segment.getLocX(), common.getLocL());
        this.location = hciLocation != null ? HciLocationMapper.convertLocation(common, hciLocation) : null;
        this.text = segment.getManTx();
        // Messages are added only here, so the count and the indices that getMessage accepts (0 to
        // count minus 1) stay fixed afterwards.
        HciUtils.addMessages(messages, segment.getMsgL(), common, false, null);
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    @Override
    public Message2 getMessage(int index) {
        return messages.get(index);
    }
}
