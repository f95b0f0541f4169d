/*
 * Menu entry built from an already resolved title text and Drawable instead of resource ids, so
 * its title and icon getters ignore the Context and return those objects as given. Only the text
 * colour is still a resource id. It falls back to the tab text colour when it is zero, not to the
 * drawer colours the other entries use.
 */
package de.talnolor.app.menu.entries;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import de.talnolor.style.R;

import app.core.AppComponents;

public class SimpleEntry extends NonExpandableEntry implements TextualMenuEntry, IconizedMenuEntry {
    public final CharSequence title;
    @ColorRes
    public final int textColorRes;
    public final Drawable icon;

    public SimpleEntry(String tag, int priority, @DrawableRes int backgroundRes, CharSequence title, @ColorRes int textColorRes, Drawable icon) {
        super(tag, priority, backgroundRes);
        this.title = title;
        this.textColorRes = textColorRes;
        this.icon = icon;
    }

    @ColorRes
    public final int getTextColorRes() {
        return textColorRes;
    }

    @Override
    public CharSequence getTitle(@NonNull Context context) {
        return title;
    }

    @Override
    public ColorStateList getTitleTextColor(@NonNull Context context) {
        return AppComponents.getColorStateList(textColorRes == 0 ? R.color.haf_tab_text : textColorRes, context);
    }

    @Override
    public Drawable getIcon(@NonNull Context context) {
        // Returns whatever the constructor received, null included; no resource lookup happens
        // here.
        return icon;
    }
}
