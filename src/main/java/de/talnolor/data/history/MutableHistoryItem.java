/*
 * Holds one history entry: key and data are fixed when it is built, while the timestamp and
 * favorite flag are filled in afterwards by chained setters.
 */
package de.talnolor.data.history;

/**
 * A history entry whose timestamp and favorite mark can be set, each setter returning the item.
 */
public class MutableHistoryItem<T> implements HistoryItem<T> {
    private final String key;
    private final T data;
    /**
     * Stays 0 until set; the comparator orders by this value newest first, so an entry at 0 sorts
     * after every used entry of the same favorite state.
     */
    private long mruTimestamp;
    private boolean favorite;

    public MutableHistoryItem(String key, T data) {
        this.key = key;
        this.data = data;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public long getMruTimestamp() {
        return mruTimestamp;
    }

    @Override
    public boolean isFavorite() {
        return favorite;
    }

    public MutableHistoryItem<T> setMruTimestamp(long mruTimestamp) {
        this.mruTimestamp = mruTimestamp;
        return this;
    }

    public MutableHistoryItem<T> setFavorite(boolean favorite) {
        this.favorite = favorite;
        return this;
    }
}
