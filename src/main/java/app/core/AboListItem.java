package app.core;

import android.graphics.drawable.Drawable;

import java.util.Objects;

/**
 * A row of the push subscription list: what the row shows of its subscription [entry].
 */
public abstract class AboListItem<T> implements DiffAdapter.Item {
    public final T entry;

    protected AboListItem(T entry) {
        this.entry = entry;
    }

    public abstract String getStartLocationName2();

    public abstract String getDestinationLocationName2();

    public abstract Drawable getIcon();

    /** The visibility of the option description. */
    public abstract int getOptionDescriptionCount();

    public abstract CharSequence getOptionDescription();

    /** The badge drawable, 0 for none. */
    public abstract int getBadgeResource();

    public abstract String getDescription();

    public abstract CharSequence getSubtitle();

    /** The visibility of the subtitle. */
    public abstract int getVisibility();

    public abstract String getAddInfo();

    public abstract boolean showAlternativesButton();

    public abstract boolean showDeleteButton();

    public abstract boolean isHeaderItem();

    public abstract boolean hasPushes();

    public abstract boolean showSingleOptions();

    @Override
    public boolean areContentsTheSame(DiffAdapter.Item other) {
        AboListItem<?> item = (AboListItem<?>) other;
        return Objects.equals(getStartLocationName2(), item.getStartLocationName2())
                && Objects.equals(getDestinationLocationName2(), item.getDestinationLocationName2())
                && hasPushes() == item.hasPushes();
    }
}
