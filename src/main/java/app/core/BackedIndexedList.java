/*
 * Iterator view over a CompactMap whose output for each index is the key stored at that slot of
 * the map's keys array.
 */
package app.core;

public final class BackedIndexedList extends CompactMapIterator {
    public final CompactMap source;

    public BackedIndexedList(CompactMap source) {
        super(source);
        this.source = source;
    }

    @Override
    public final Object output(int index) {
        return this.source.keys[index];
    }
}
