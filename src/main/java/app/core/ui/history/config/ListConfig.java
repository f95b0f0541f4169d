/*
 * Holds what a history list shows and how it behaves, filled in through a Builder whose build
 * copies each value into final fields. ListController reads these fields to list the history, pick
 * rows and choose the empty-list text.
 */
package app.core.ui.history.config;

import de.talnolor.data.history.HistoryRepository;

/** What a history list shows: its history, whether rows can be picked, its empty-list hints and whether it has a header. */
public class ListConfig<T> {
    public final HistoryRepository<T> source;
    public final boolean selectable;
    public final int hintTextId;
    public final int addHintTextId;
    public final boolean freeTextPossible;
    public final boolean showHeader;

    /**
     * Package-private, so outside this package a config only comes from Builder.build; later
     * changes to the builder do not reach a config already built.
     */
    ListConfig(Builder<T> builder) {
        source = builder.source;
        selectable = builder.selectable;
        hintTextId = builder.hintTextId;
        addHintTextId = builder.addHintTextId;
        freeTextPossible = builder.freeTextPossible;
        showHeader = builder.showHeader;
    }

    public static class Builder<T> {
        final HistoryRepository<T> source;
        public boolean selectable;
        public int hintTextId;
        public int addHintTextId;
        /**
         * Unless the caller changes them, rows cannot be picked, both hint ids are 0 (no hint
         * text), and free text and the header are on.
         */
        public boolean freeTextPossible = true;
        public boolean showHeader = true;

        public Builder(HistoryRepository<T> source) {
            this.source = source;
        }

        public ListConfig<T> build() {
            return new ListConfig<>(this);
        }
    }
}
