/*
 * Message that groups other messages as filters, reporting the union of their keywords and fixed
 * neutral values for every display and range query. Equality ignores filter order, and each
 * instance starts named "combined" with an empty, mutable filter list.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes$MessageStyleType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

@SerializableMarker
public final class CombinedFilter extends Message2 {
    public String name;
    /**
     * Holds Message2 instances; getKeywords casts each entry, so any other type fails there.
     */
    public final ArrayList filters;

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof CombinedFilter)) {
            return false;
        }
        CombinedFilter combinedFilter = (CombinedFilter) obj;
        ArrayList arrayList = new ArrayList(this.filters);
        ArrayList arrayList2 = new ArrayList(combinedFilter.filters);
        // Order is ignored: [a, b] equals [b, a]. Counts of repeats are not compared exactly, so
        // [a, a, b] also equals [a, b, b], since both sizes are 3 and each list contains every
        // element of the other.
        return arrayList.size() == arrayList2.size() && arrayList.containsAll(arrayList2) && arrayList2.containsAll(arrayList);
    }

    @Override
    public final Set<String> getKeywords() {
        // A set merges keywords shared by several filters, e.g. {x, y} and {y, z} give {x, y, z};
        // with no filters the result is an empty set.
        HashSet hashSet = new HashSet();
        Iterator it = this.filters.iterator();
        while (it.hasNext()) {
            for (String str2 : ((Message2) it.next()).getKeywords()) {
                hashSet.add(str2);
            }
        }
        return hashSet;
    }

    @Override
    public final int getAxisScale() {
        return 0;
    }

    @Override
    public final int getAxis() {
        return -1;
    }

    @Override
    public final MessageContent getVizEndRef() {
        return null;
    }

    @Override
    public final String getVizHeaderRes() {
        return null;
    }

    @Override
    public final String getVizSubTextRef() {
        return null;
    }

    @Override
    public final String getVizTextRef() {
        return null;
    }

    @Override
    public final TalnolorDataTypes$MessageStyleType getStyle() {
        return null;
    }

    @Override
    public final int getRequestLimit() {
        // Fixed limit of 500, whatever the number of filters held.
        return 500;
    }

    @Override
    public final String getVizRef() {
        return null;
    }

    /**
     * Together with getMinCount this leaves the range open, from -1 up to Integer.MAX_VALUE.
     */
    @Override
    public final int getMaxCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public final int getMinCount() {
        return -1;
    }

    @Override
    public final String getVizCaptionRef() {
        return null;
    }

    @Override
    public final String getItemsAt(int i2) {
        return null;
    }

    @Override
    public final int getItemsLength() {
        return 0;
    }

    @Override
    public final String getItemsFormatAt(int i2) {
        return null;
    }

    @Override
    public final boolean isDiscreteSeries() {
        return false;
    }

    @Override
    public final boolean isActive() {
        return true;
    }

    public CombinedFilter() {
        this.name = "combined";
        this.filters = new ArrayList();
    }
}
