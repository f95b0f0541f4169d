package app.core;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.hci.model.HCICoord;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCILocationType;

import de.talnolor.hci.model.HCIColor;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.hci.model.HCIConSection;
import de.talnolor.hci.model.HCIExtContent;
import de.talnolor.hci.model.HCIGisRouteSegment;
import de.talnolor.hci.model.HCIServiceDays;
import de.talnolor.hci.model.HCIHimMessage;
import de.talnolor.hci.model.HCIMessage;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.HCIServiceResultFrame;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Helpers between the app model and HCI: dates "yyyyMMdd", times "HHmmss", locations, and reading HCI results. */
public final class TalnolorUtils {

    /** The store owner of a screen scope's view models (ScopedViewModelStores). */
    public static androidx.lifecycle.ViewModelStoreOwner getStoreOwner(androidx.activity.ComponentActivity activity, androidx.fragment.app.Fragment fragment, String scope) {
        return ScopedViewModelStores.createScopedStoreOwner(activity, fragment, scope);
    }

    /** The fragment's own scope name (ScopedViewModelStores). */
    public static String getScopeName(androidx.fragment.app.Fragment fragment) {
        return ScopedViewModelStores.defaultScopeName(fragment);
    }

    private TalnolorUtils() {
    }

    /** The day of the date as "yyyyMMdd" in the device's time zone; null stays null. */
    public static String toDate(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }

    /** The time of day of the date as "HHmmss" in the device's time zone; null stays null. */
    public static String toTime(Date date) {
        return date == null ? null : new SimpleDateFormat("HHmmss", Locale.US).format(date);
    }

    /** Same as {@link #toDate(Date)}; reconstruction requests name it so. */
    public static String formatDate(Date date) {
        return toDate(date);
    }

    /** The day of the date and time as "yyyyMMdd"; null stays null. */
    public static String formatDate(DataHolder dateTime) {
        return dateTime == null ? null : toDate(new Date(dateTime.toMillis()));
    }

    /**
     * The app's location type codes (1 stop, 2 address, 3 POI, 4 coordinate, 8 home location,
     * 9 mobility provider) map to the HCI types; any other code, e.g. 98 for the current position,
     * is sent as a coordinate.
     */
    public static HCILocationType toHciLocationType(int type) {
        switch (type) {
            case 1:
                return HCILocationType.S;
            case 2:
                return HCILocationType.A;
            case 3:
                return HCILocationType.P;
            case 8:
                return HCILocationType.HL;
            case 9:
                return HCILocationType.MCP;
            default:
                return HCILocationType.C;
        }
    }

    /**
     * A location as HCI takes it: the server id as lid when known, type, name, the station number
     * as extId and the coordinates in micro-degrees. Null gives null.
     */
    public static HCILocation toHciLocation(Location location) {
        if (location == null) {
            return null;
        }
        HCILocation hci = new HCILocation();
        String remoteId = location.getRemoteId();
        if (remoteId != null && !remoteId.isEmpty()) {
            hci.setLid(remoteId);
        }
        hci.setType(toHciLocationType(location.getType()));
        hci.setName(location.getName());
        if (location.getStationNumber() > 0) {
            hci.setExtId(String.valueOf(location.getStationNumber()));
        }
        GeoPoint point = location.getGeoPoint();
        if (point != null) {
            HCICoord crd = new HCICoord();
            crd.setX(point.getLongitudeE6());
            crd.setY(point.getLatitudeE6());
            crd.setZ(location.getAltitude());
            hci.setCrd(crd);
        }
        return hci;
    }

    /**
     * The entry of an HCI reference index (locX, remX, icoX ...) in its common list; a null
     * index, a null list or an index outside the list gives null.
     */
    public static <T> T getOrNull(Integer index, java.util.List<T> list) {
        if (index == null || list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    /** The remark that a journey remark points to (its remX), or null. */
    public static HCIRemark findRemark(Integer remX, List<HCIRemark> remarks) {
        return getOrNull(remX, remarks);
    }

    /**
     * An HCI time "HHmmss", or "ddHHmmss" with a day offset for journeys running past midnight,
     * as minutes from the start of the journey's day; e.g. "01003000" gives 1470. Null or
     * malformed times give -1.
     */
    public static int toMinutes(String time) {
        if (time == null || time.length() < 4) {
            return -1;
        }
        try {
            int days = 0;
            String clock = time;
            if (time.length() > 6) {
                days = Integer.parseInt(time.substring(0, time.length() - 6));
                clock = time.substring(time.length() - 6);
            }
            int hours = Integer.parseInt(clock.substring(0, 2));
            int minutes = Integer.parseInt(clock.substring(2, 4));
            return days * 24 * 60 + hours * 60 + minutes;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** An HCI date "yyyyMMdd" as the start of that day in local time; null or malformed gives now. */
    public static DataHolder toDateTime(String date) {
        if (date != null) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
                format.setLenient(false);
                return new DataHolder(format.parse(date).getTime());
            } catch (java.text.ParseException e) {
                // fall through to now
            }
        }
        return new DataHolder();
    }

    /**
     * The colour of the realtime icon at icoX (its foreground, else its background) as ARGB, or 0
     * when there is no such icon or colour.
     */
    public static int getDelayColor(HCICommon common, Integer icoX) {
        if (common == null) {
            return 0;
        }
        HCIIcon icon = getOrNull(icoX, common.getIcoL());
        if (icon == null) {
            return 0;
        }
        HCIColor color = icon.getFg() != null ? icon.getFg() : icon.getBg();
        if (color == null || color.getR() == null || color.getG() == null || color.getB() == null) {
            return 0;
        }
        int alpha = color.getA() != null ? color.getA() : 255;
        return (alpha << 24) | (color.getR() << 16) | (color.getG() << 8) | color.getB();
    }

    /** Same as {@link #getOrNull}: the entry an HCI reference index points to, or null. */
    public static <T> T resolveFirstByIndex(Integer index, List<T> list) {
        return getOrNull(index, list);
    }

    /**
     * The error of an answer: the envelope's error if it has one other than OK, else the given
     * frame error if it is not OK (with the text of the first frame that has it), else null.
     */
    public static HciErrorInfo getErrorInfo(HCIResult result, HCIServiceError frameError) {
        if (result.getErr() != null && result.getErr() != HCIServiceError.OK) {
            return new HciErrorInfo(result.getErr(), result.getErrTxt());
        }
        if (frameError == null || frameError == HCIServiceError.OK) {
            return null;
        }
        String text = null;
        for (HCIServiceResultFrame frame : result.getSvcResL()) {
            if (frame.getErr() == frameError) {
                text = frame.getErrTxtOut() != null ? frame.getErrTxtOut() : frame.getErrTxt();
                break;
            }
        }
        return new HciErrorInfo(frameError, text);
    }

    /**
     * Adds the texts of the messages to the list: a remark (remX) as its code and text, a HIM
     * message (himX) under "HIM" with its head, or its text where it has no head. Messages that
     * point to neither are skipped.
     */
    public static void addMessages(List<InfoText> list, List<HCIMessage> messages, HCICommon common, boolean global, String name) {
        if (messages == null || common == null) {
            return;
        }
        for (HCIMessage message : messages) {
            HCIRemark remark = getOrNull(message.getRemX(), common.getRemL());
            if (remark != null) {
                list.add(new InfoText(remark.getCode(), remark.getTxtN()));
                continue;
            }
            HCIHimMessage him = getOrNull(message.getHimX(), common.getHimL());
            if (him != null) {
                list.add(new InfoText("HIM", him.getHead() != null ? him.getHead() : him.getText()));
            }
        }
    }

    /** The server's icon as the app's: its resource name, text and colours; null gives an empty icon. */
    public static StyledProductIcon toStyledProductIcon(HCIIcon icon) {
        if (icon == null) {
            return new StyledProductIcon();
        }
        return new StyledProductIcon(icon.getRes(), icon.getTxt(), argb(icon.getFg()), argb(icon.getBg()));
    }

    private static int argb(HCIColor color) {
        if (color == null || color.getR() == null || color.getG() == null || color.getB() == null) {
            return 0;
        }
        int alpha = color.getA() != null ? color.getA() : 255;
        return (alpha << 24) | (color.getR() << 16) | (color.getG() << 8) | color.getB();
    }

    /** External content of a location (a shop, a service area) by its type and content. */
    public static ContentDescriptor toContentDescriptor(HCIExtContent content, HCICommon common) {
        return new ContentDescriptor(content.getType(), content.getContent());
    }

    /** An HCI date "yyyyMMdd" as the start of that day (see {@link #toDateTime}). */
    public static DataHolder parseDate(String date) {
        return toDateTime(date);
    }

    /** An HCI time "HHmmss" or "ddHHmmss" as minutes from the start of the day (see {@link #toMinutes}). */
    public static int parseTime(String time) {
        return toMinutes(time);
    }

    /** An HCI duration "HHmmss" or "ddHHmmss" in minutes; null or malformed gives -1. */
    public static int parseDuration(String duration) {
        return toMinutes(duration);
    }

    /** Same as {@link #parseDuration}. */
    public static int toDuration(String duration) {
        return parseDuration(duration);
    }

    /** Same as {@link #getOrNull}: the entry that an HCI index refers to, or null. */
    public static <T> T findByRef(Integer index, List<T> list) {
        return getOrNull(index, list);
    }

    /** Same as {@link #getOrNull}, for a location index (locX). */
    public static <T> T findLocation(Integer index, List<T> list) {
        return getOrNull(index, list);
    }

    /** Same as {@link #getOrNull}, for a remark index (remX). */
    public static <T> T getRemark(Integer index, List<T> list) {
        return getOrNull(index, list);
    }

    /** The colour of the realtime icon at icoX (see {@link #getDelayColor}). */
    public static int getIconIndex(HCICommon common, Integer icoX) {
        return getDelayColor(common, icoX);
    }

    /** The colour as ARGB, 0 for none. */
    public static int toColorInt(HCIColor color) {
        return argb(color);
    }

    /** The days a journey or connection runs; null gives null. */
    public static OperationDays parseOperationDays(HCIServiceDays days, String dateFormat, String timeZone) {
        return days == null ? null : new OperationDays(days.getSDaysR(), days.getSDaysI(), days.getSDaysB());
    }

    /** Same as {@link #parseOperationDays}. */
    public static OperationDays createOperationDays(HCIServiceDays days, String dateFormat, String timeZone) {
        return parseOperationDays(days, dateFormat, timeZone);
    }

    /** The price of a connection from its tariff; none known without a tariff. */
    public static PriceInfo createPriceInfo(HCICommon common, Tariff tariff) {
        return new PriceInfo();
    }

    /** The messages of msgL as the app's messages (see {@link HciUtils#addMessages}); the stop offset is not used. */
    public static void addMessages(List<? super Message2> list, List<? extends HCIMessage> messages, HCICommon common, boolean global, String name, int offset) {
        HciUtils.addMessages(list, messages == null ? null : new java.util.ArrayList<>(messages), common, global, name);
    }

    /** Same as {@link #addMessages(List, List, HCICommon, boolean, String, int)}. */
    public static void addMessageList(List<? super Message2> list, List<HCIMessage> messages, HCICommon common, boolean global, String name) {
        HciUtils.addMessages(list, messages, common, global, name);
    }

    /** Same as {@link #addMessageList}. */
    public static void appendMessages(List<? super Message2> list, List<HCIMessage> messages, HCICommon common, boolean global, String name) {
        HciUtils.addMessages(list, messages, common, global, name);
    }

    /** Same as {@link #addMessages(List, List, HCICommon, boolean, String, int)}. */
    public static void appendMessages(List<? super Message2> list, List<HCIMessage> messages, HCICommon common, boolean global, String name, int offset) {
        addMessages(list, messages, common, global, name, offset);
    }

    /** Same as {@link #addMessageList}, for the messages of a section. */
    public static void addSectionMessages(List<? super Message2> list, List<HCIMessage> messages, HCICommon common, boolean global, String name) {
        HciUtils.addMessages(list, messages, common, global, name);
    }

    /** Same as {@link #addMessages(List, List, HCICommon, boolean, String, int)}, for the messages of a journey. */
    public static void addJourneyMessages(List<? super Message2> list, List<HCIMessage> messages, HCICommon common, boolean global, String name, int offset) {
        addMessages(list, messages, common, global, name, offset);
    }

    /** A HIM message as the app's message (see {@link HciUtils#createHimMessage}). */
    public static Message2 createHimMessage(HCIHimMessage him, HCICommon common, String name) {
        return HciUtils.createHimMessage(him, common, name);
    }

    /** The direction (the journey's dirTxt) of a section, or null. */
    public static String getDirectionText(HCIConSection section, boolean isLineBased) {
        return section.getJny() != null ? section.getJny().getDirTxt() : null;
    }

    /** The directions of a walk or ride section: the text of its first route segment, or null. */
    public static String buildSectionText(HCIConSection section, boolean shortForm) {
        if (section.getGis() == null || section.getGis().getSegL().isEmpty()) {
            return null;
        }
        HCIGisRouteSegment first = section.getGis().getSegL().get(0);
        return first.getManTx();
    }

    // Map tile and layer addresses. A tile address names the tile by {x}, {y} and {z}; parameters
    // are set in its query; "@2x" before the file ending asks for tiles of twice the size.

    /** Whether the screen is dense enough for tiles of twice the size (density 2 or more). */
    public static boolean isRetinaSupported(android.content.Context context) {
        return context.getResources().getDisplayMetrics().density >= 2f;
    }

    /** Whether the address asks for tiles of twice the size. */
    public static boolean isRetinaUrl(String url) {
        return url != null && url.contains("@2x");
    }

    /**
     * The configured address in one form: trimmed, "&amp;" as "&", and the query starting with "?"
     * even where parameters were appended with "&" only.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        String result = url.trim().replace("&amp;", "&").replace("?&", "?");
        int amp = result.indexOf('&');
        if (amp >= 0 && result.indexOf('?') < 0) {
            result = result.substring(0, amp) + "?" + result.substring(amp + 1);
        }
        return result;
    }

    /** The address with a scheme: one that names none is reached over http. */
    public static String toBaseUrl(String url) {
        if (url == null || url.contains("://")) {
            return url;
        }
        return (url.startsWith("//") ? "http:" : "http://") + url;
    }

    /** The address of the tiles of twice the size when retina is set: "@2x" before the file ending. */
    public static String applyRetinaSuffix(String url, boolean retina) {
        if (url == null || !retina || isRetinaUrl(url)) {
            return url;
        }
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        String rest = query >= 0 ? url.substring(query) : "";
        int dot = path.lastIndexOf('.');
        if (dot > path.lastIndexOf('/')) {
            return path.substring(0, dot) + "@2x" + path.substring(dot) + rest;
        }
        return path + "@2x" + rest;
    }

    /** The address of one tile: {x}, {y} and {z} filled in. */
    public static String buildTileUrl(int x, int y, int zoom, String url) {
        return url.replace("{x}", String.valueOf(x)).replace("{y}", String.valueOf(y)).replace("{z}", String.valueOf(zoom));
    }

    /** The address with one part replaced; the part "host" is the server name, the port stays. */
    public static String replaceUrlPart(String url, String part, String value) {
        if (url == null || value == null || !"host".equals(part)) {
            return url;
        }
        int start = url.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        int end = url.indexOf('/', start);
        end = end < 0 ? url.length() : end;
        String authority = url.substring(start, end);
        int at = authority.lastIndexOf('@');
        int hostStart = start + at + 1;
        int colon = authority.indexOf(':', at + 1);
        int hostEnd = colon >= 0 ? start + colon : end;
        return url.substring(0, hostStart) + value.trim() + url.substring(hostEnd);
    }

    /** Same as {@link #getOrNull}, for a product index (prodX). */
    public static <T> T getByIndex(Integer index, List<T> list) {
        return getOrNull(index, list);
    }

    /** A value made by the supplier on its first use. */
    public static <T> kotlin.Lazy<T> lazyValue(ActionSupplier<T> supplier) {
        return kotlin.LazyKt.lazy(supplier::invoke);
    }

    /** A key that tells one screen instance from another, e.g. for its result keys. */
    public static String getInstanceId(Object instance) {
        return Integer.toHexString(System.identityHashCode(instance));
    }

    /** Prepares a message list for the messages of the named container (MESSAGE_LIST_ settings). */
    public static void setupMessageList(de.talnolor.ui.view.CustomListView list, String container) {
        list.setTag(container);
        list.setVisibility(android.view.View.GONE);
    }

    /** Shows the holder's messages that the list's container takes; the list hides without any. */
    public static void setMessages(de.talnolor.ui.view.CustomListView list, MessageHolder messages) {
        ConnectionAdapter<MessageHolder> adapter = new ConnectionAdapter<>(list.getContext(),
                ConnectionHeaderRegistry.getInstance(list.getContext()).get(String.valueOf(list.getTag())), messages);
        list.setAdapter(adapter);
        list.setVisibility(adapter.getCount() > 0 ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    /** The scope that a screen's scoped view models live in when its arguments name none. */
    public static String getDefaultScopeName(androidx.fragment.app.Fragment fragment) {
        return ScopedViewModelStores.defaultScopeName(fragment);
    }

    /** The view models of the scope: kept while the owner lives, shared by the screens of the scope. */
    public static androidx.lifecycle.ViewModelProvider getScopedViewModelProvider(androidx.activity.ComponentActivity activity, androidx.lifecycle.LifecycleOwner owner, String scope) {
        return new androidx.lifecycle.ViewModelProvider(ScopedViewModelStores.createScopedStoreOwner(activity, owner, scope),
                androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication()));
    }

    /** The view models of the fragment itself. */
    public static androidx.lifecycle.ViewModelProvider getViewModelProvider(androidx.fragment.app.Fragment fragment) {
        return new androidx.lifecycle.ViewModelProvider(fragment);
    }

    /**
     * The screen of a stop that the request asks for: the stop screen with the stop's details. The
     * time of the stop in the trip is not handed on.
     */
    public static Screen createStopScreen(StopRequest request, Location location, DataHolder time) {
        LocationInfoFragment screen = new LocationInfoFragment();
        screen.setLocation(location);
        return screen;
    }

    /** Hands the trip on to the app that the user picks (share, calendar). */
    public static void startExport(android.content.Context context, ShareRequest request) {
        de.talnolor.utils.AppUtils.startActivityIfAvailable(context, android.content.Intent.createChooser(request.createIntent(context), null));
    }

    /** The navigation banner follows the screen; this app shows none while no navigation runs. */
    public static void updateNavigationBanner(android.app.Activity activity, boolean supported) {
    }
}
