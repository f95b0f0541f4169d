/*
 * Adapts one entry of an event search result to EventEntry, resolving index references into the
 * shared HCICommon tables. The init block validates the result, picks the event location at the
 * given index, then looks up the event, location, date-time and messages once; most getters just
 * return those fields. URL and icon are resolved on every call. When a location array is supplied,
 * it is read directly instead of converting the common location.
 */
package app.core

import de.talnolor.data.Location
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIEvent
import de.talnolor.hci.model.HCIEventLocation
import de.talnolor.hci.model.HCIIcon
import de.talnolor.hci.model.HCILocation
import de.talnolor.hci.model.HCIMessage
import de.talnolor.hci.model.HCIServiceResult_EventSearch
import de.talnolor.hci.model.HCIUrl

class EventSearchItem(
    result: HCIServiceResult_EventSearch,
    index: Int,
    locations: Array<Location>?
) : EventEntry {
    val common: HCICommon
    private val event: HCIEvent
    private val location: Location
    private val time: ServerDateTime
    private val messages: ArrayList<JourneyMessage?>

    override fun getUrl2(): String?
    {
        // The URL is looked up only when the event has a URL index; otherwise null is returned.
        if(event.getUrlX() != null) {
            val x = common.getUrlL().get(event.getUrlX()) as HCIUrl
            return x.getUrl()
        }
        return null
    }

    override fun getTime(): ServerDateTime
    {
        return time;
    }

    override fun getGroupId(): String
    {
        return event.getGroupid();
    }

    override fun getLocation(): Location
    {
        return location;
    }

    override fun getMessage(i: Int): JourneyMessage
    {
        // i must lie in 0 until getMessageCount.
        return messages.get(i) as JourneyMessage;
    }

    override fun getMessageCount(): Int
    {
        return messages.size;
    }

    override fun getName(): String
    {
        return event.getName();
    }

    override fun getIconRes(): String?
    {
        val icoL =  common.getIcoL()
        // When no icon entry is found for the event's icon index, null is returned instead of a
        // resource.
        val iconResource = TalnolorUtils.getOrNull(event.getIcoX(), icoL) as HCIIcon?
        var x = iconResource
        if (x == null) {
            return null}
        else {
            val res = x.getRes()
            return res
        }
    }

    override fun getWebviewUrl(): String
    {
        return event.getWebview();

    }

    init {
        val resultCommon = result.getCommon()
        // A result without common data or without an event list is rejected with
        // IllegalArgumentException.
        if (resultCommon == null || resultCommon.getEvtL() == null) {
            throw IllegalArgumentException("HCICommon invalid");
        }
        common = resultCommon
        // index must be below the size of the event location list; for example, a size of 3
        // accepts 0 to 2, and a missing list always throws.
        if (result.getEvtLocL() == null ||
            result.getEvtLocL().size <= index
        ) {
            throw IllegalArgumentException("Invalid event index");
        } else {
            val eventReco = result.getEvtLocL().get(index) as HCIEventLocation
            event = common.getEvtL().get(eventReco.getEventX()) as HCIEvent
            // Both paths use the event location's location index, either into the common location
            // table or into the supplied array.
            if (locations == null) {
                val locationReco = common.getLocL().get(eventReco.getLocX()) as HCILocation
                location = HciLocationMapper.convertLocation(common, locationReco)
            } else {
                val index = eventReco.getLocX()
                location = locations[index.toInt()];
            }

            time = ServerDateTime.parse(eventReco.getDate(), eventReco.getTime())
            messages = ArrayList()
            val hciEvent = event as HCIEvent
            val listMessages1 = hciEvent.getMsgL();
            @Suppress("UNCHECKED_CAST")
            val listMessages = listMessages1 as List<HCIMessage?>
            // Fills messages in place from the event's message list, resolved against common.
            HciUtils.addMessages(messages, listMessages, common, false, null);
        }
    }
}
