package app.core.ui.history.config;

import de.talnolor.data.history.HistoryRepository;

/** What a history list shows: its history, whether rows can be picked, and its empty-list hints. */
public class ListConfig<T> {
    public final HistoryRepository<T> source;
    public final boolean selectable;
    public final int hintTextId;
    public final int addHintTextId;
    public final boolean freeTextPossible;

    ListConfig(Builder<T> builder) {
        source = builder.source;
        selectable = builder.selectable;
        hintTextId = builder.hintTextId;
        addHintTextId = builder.addHintTextId;
        freeTextPossible = builder.freeTextPossible;
    }

    public static class Builder<T> {
        final HistoryRepository<T> source;
        public boolean selectable;
        public int hintTextId;
        public int addHintTextId;
        public boolean freeTextPossible = true;

        public Builder(HistoryRepository<T> source) {
            this.source = source;
        }

        public ListConfig<T> build() {
            return new ListConfig<>(this);
        }
    }
}
