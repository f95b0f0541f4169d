/*
 * Immutable menu group that holds a list of non-expandable child entries and an expanded flag, and
 * shows a title, an optional icon and an indicator drawable that reflects the flag. State never
 * changes in place: toggleExpand and updateChildren each build a new entry that carries over every
 * other field, so callers must replace the old entry with the returned one. NavigationMenuEntry
 * equality uses only the tag, so the old and new instances compare equal, which lets a holder swap
 * one for the other in place.
 */
package de.talnolor.app.menu.entries;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import de.talnolor.style.R;

import app.core.AppComponents;

import java.util.ArrayList;
import java.util.List;

public class ExpandableEntry extends NavigationMenuEntry implements IconizedMenuEntry, TextualMenuEntry, ClickableMenuEntry {
    public final boolean expanded;
    /**
     * Stored as passed, without a copy, so the caller's list is shared with this entry and with
     * every entry that toggleExpand derives from it.
     */
    public final List<NonExpandableEntry> children;
    @StringRes
    public final int titleRes;
    @ColorRes
    public final int textColorRes;
    @DrawableRes
    public final int iconRes;
    @DrawableRes
    public final int collapseIndicatorRes;
    @DrawableRes
    public final int expandIndicatorRes;
    public final PendingIntent clickIntent;
    public final boolean clickable;

    public ExpandableEntry(String tag, int priority, @DrawableRes int backgroundRes, @StringRes int titleRes,
                           @ColorRes int textColorRes, boolean expanded, @DrawableRes int iconRes,
                           @DrawableRes int collapseIndicatorRes, @DrawableRes int expandIndicatorRes,
                           List<NonExpandableEntry> children, PendingIntent clickIntent, boolean clickable) {
        super(tag, priority, backgroundRes);
        this.titleRes = titleRes;
        this.textColorRes = textColorRes;
        this.expanded = expanded;
        this.iconRes = iconRes;
        this.collapseIndicatorRes = collapseIndicatorRes;
        this.expandIndicatorRes = expandIndicatorRes;
        this.children = children;
        this.clickIntent = clickIntent;
        this.clickable = clickable;
    }

    @Nullable
    @Override
    public Drawable getIcon(@NonNull Context context) {
        // A zero icon id returns null instead of doing a resource lookup.
        return iconRes == 0 ? null : AppComponents.DrawableLoader.getDrawable(context, iconRes);
    }

    public boolean isExpanded() {
        return expanded;
    }

    @NonNull
    public List<NonExpandableEntry> getChildren() {
        // A fresh list on every call, so callers can add or remove items without touching this
        // entry; the child objects themselves are still shared.
        return new ArrayList<>(children);
    }

    @NonNull
    public Drawable getExpandIndicator(@NonNull Context context) {
        // Expanded picks expandIndicatorRes and collapsed picks collapseIndicatorRes. Neither id
        // is checked for zero, so both need real drawables.
        return AppComponents.DrawableLoader.getDrawable(context, expanded ? expandIndicatorRes : collapseIndicatorRes);
    }

    @Nullable
    @Override
    public PendingIntent getOnClickIntent() {
        return clickIntent;
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }

    @CallSuper
    public ExpandableEntry toggleExpand() {
        // Only the expanded flag flips. For example, an expanded entry returns a collapsed copy
        // whose getExpandIndicator then uses collapseIndicatorRes.
        return new ExpandableEntry(tag, priority, backgroundRes, titleRes, textColorRes,
                !expanded, iconRes, collapseIndicatorRes, expandIndicatorRes, children, clickIntent, clickable);
    }

    @CallSuper
    public ExpandableEntry updateChildren(List<NonExpandableEntry> updatedChildren) {
        // The current expanded state is kept, so refreshing the children does not close an open
        // group.
        return new ExpandableEntry(tag, priority, backgroundRes, titleRes, textColorRes,
                expanded, iconRes, collapseIndicatorRes, expandIndicatorRes, updatedChildren, clickIntent, clickable);
    }

    @Override
    public CharSequence getTitle(@NonNull Context context) {
        return context.getText(titleRes);
    }

    @Override
    public ColorStateList getTitleTextColor(@NonNull Context context) {
        // A textColorRes of 0 falls back to the drawer text colour, the same fallback DefaultEntry
        // uses.
        return AppComponents.getColorStateList(textColorRes == 0 ? R.color.haf_drawer_text : textColorRes, context);
    }
}
