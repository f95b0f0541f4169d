/*
 * Adds a badge state and a highlighted flag to the default entry, which a menu view can read
 * through the getters. Like the other entries it never changes in place. setBadgeState and
 * activateHighlighting return a new MarkerEntry that copies every other field, so the caller has
 * to keep the returned instance.
 */
package de.talnolor.app.menu.entries;

import android.app.PendingIntent;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.StringRes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * An extension of the default entry implementation that can display a marker.
 */
public class MarkerEntry extends DefaultEntry {
    /**
     * These three are the only values BadgeState lists. The annotation has source retention and is
     * checked by lint, so at runtime the constructor accepts any int.
     */
    public static final int BADGE_UNREAD = 1;
    public static final int BADGE_READ = 2;
    public static final int BADGE_OFF = 3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {BADGE_UNREAD, BADGE_READ, BADGE_OFF})
    public @interface BadgeState {}

    public final int badgeState;
    public final boolean highlighted;

    public MarkerEntry(String tag, int priority, @DrawableRes int backgroundRes, @StringRes int titleRes, @ColorRes int textColorRes, @DrawableRes int iconRes, PendingIntent clickIntent, boolean clickable, @BadgeState int badgeState, boolean highlighted) {
        super(tag, priority, backgroundRes, titleRes, textColorRes, iconRes, clickIntent, clickable);

        this.badgeState = badgeState;
        this.highlighted = highlighted;
    }

    @BadgeState
    public int getBadgeState() {
        return badgeState;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    @CallSuper
    public MarkerEntry setBadgeState(@BadgeState int badgeState) {
        // Highlighting is kept. For example, a highlighted unread entry set to BADGE_READ stays
        // highlighted.
        return new MarkerEntry(tag, priority, backgroundRes, titleRes, textColorRes,
                iconRes, clickIntent, clickable, badgeState, this.highlighted);
    }

    @CallSuper
    public MarkerEntry activateHighlighting(boolean active) {
        // The badge state is kept, so turning the highlight off does not reset an unread badge.
        return new MarkerEntry(tag, priority, backgroundRes, titleRes, textColorRes,
                iconRes, clickIntent, clickable, this.badgeState, active);
    }
}
