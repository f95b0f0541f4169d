package app.core;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * What a location request asks for: result limit, filters (server filter keys, attribute and meta
 * filters, a product mask), zoom level and the date the locations should be valid at.
 */
public class LocationQuery {
    /** Maximum number of results; 0 or less leaves the limit to the server. */
    public int maxResults = 0;
    /** Keys of configured map filters ("haf_map_server_filter_<key>") or plain attribute codes. */
    public List<String> filterKeys = new ArrayList<>();
    /** Attribute codes that POI results must carry. */
    public List<String> attributeLocFilters;
    /** Attribute codes that stop results must carry. */
    public List<String> attributeLocs;
    /** Meta filter values. */
    public List<String> metaFilters;
    /** Product mask of stops; 0 for all products. */
    public int product = 0;
    /** Map zoom level; negative for none. */
    public int zoom = -1;
    /** Date and time of validity; null for now. */
    public Date date;
}
