package de.talnolor.app.menu.entries;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import de.talnolor.style.R;

import app.core.AppComponents;

/**
 * The common base class for all menu entry items.<br>
 * <br>
 * Entries are identified by their tag and ordered by priority, then by tag.
 */
public abstract class NavigationMenuEntry implements Comparable<NavigationMenuEntry> {
    public static final int ENTRY_INDEX_DEFAULT_STEP_SIZE = 1000;

    @NonNull
    public final String tag;
    public final int priority;
    @DrawableRes
    public final int backgroundRes;

    /**
     * Creates a new entry with the specified values.
     *
     * @param tag A tag identifying this entry item.
     * @param priority defines where the entry is located among all other items.
     * @param backgroundRes A reference to the drawable that should be used as the background of this entry item, 0 for a default resource.
     */
    public NavigationMenuEntry(@NonNull String tag, int priority, @DrawableRes int backgroundRes) {
        this.tag = tag;
        this.priority = priority;
        this.backgroundRes = backgroundRes;
    }

    @NonNull
    public String getTag() {
        return tag;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NavigationMenuEntry that = (NavigationMenuEntry) o;
        return tag.equals(that.tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }

    @DrawableRes
    public final int getBackgroundRes() {
        return backgroundRes;
    }

    @NonNull
    public Drawable getBackground(@NonNull Context context) {
        // Read through the getter; 0 selects the default drawer item background.
        int backgroundRes = getBackgroundRes();
        if (backgroundRes == 0) backgroundRes = R.drawable.haf_draweritem_background;
        return AppComponents.DrawableLoader.getDrawable(context, backgroundRes);
    }

    @Override
    public int compareTo(@NonNull NavigationMenuEntry other) {
        final int priorDelta = priority - other.getPriority();
        return priorDelta == 0 ? tag.compareToIgnoreCase(other.getTag()) : priorDelta;
    }
}
