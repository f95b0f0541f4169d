/*
 * Describes one menu row with a title string resource, an optional text colour, an optional icon
 * and an optional click intent, all fixed at construction. The getters resolve the resource ids
 * against a Context on each call. A zero icon id yields no icon, and a zero colour id falls back
 * to the drawer text colour.
 */
package de.talnolor.app.menu.entries;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import de.talnolor.style.R;

import app.core.AppComponents;

public class DefaultEntry extends NonExpandableEntry implements IconizedMenuEntry, TextualMenuEntry, ClickableMenuEntry {
    @StringRes
    public final int titleRes;
    @ColorRes
    public final int textColorRes;
    @DrawableRes
    public final int iconRes;
    public final PendingIntent clickIntent;
    public final boolean clickable;

    public DefaultEntry(String tag, int priority, @DrawableRes int backgroundRes, @StringRes int titleRes, @ColorRes int textColorRes, @DrawableRes int iconRes, PendingIntent clickIntent, boolean clickable) {
        super(tag, priority, backgroundRes);
        this.titleRes = titleRes;
        this.textColorRes = textColorRes;
        this.iconRes = iconRes;
        this.clickIntent = clickIntent;
        this.clickable = clickable;
    }

    @Nullable
    @Override
    public Drawable getIcon(@NonNull Context context) {
        // Zero means "no icon", so the caller gets null and no lookup is made with an invalid id.
        return iconRes == 0 ? null : AppComponents.DrawableLoader.getDrawable(context, iconRes);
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

    @Override
    public CharSequence getTitle(@NonNull Context context) {
        // titleRes has no zero check, so each DefaultEntry needs a real string resource; getText
        // throws Resources.NotFoundException for an unknown id.
        return context.getText(titleRes);
    }

    @Override
    public ColorStateList getTitleTextColor(@NonNull Context context) {
        // For example, a textColorRes of 0 resolves R.color.haf_drawer_text, while any other id is
        // used as given.
        return AppComponents.getColorStateList(textColorRes == 0 ? R.color.haf_drawer_text : textColorRes, context);
    }
}
