/*
 * Menu heading that takes only the textual role: it shows a title string resource with no icon or
 * click intent. The colour defaults to the drawer item title colour when textColorRes is zero.
 */
package de.talnolor.app.menu.entries;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import de.talnolor.style.R;

import app.core.AppComponents;

public class HeadlineEntry extends NonExpandableEntry implements TextualMenuEntry {
    @StringRes
    public final int titleRes;
    @ColorRes
    public final int textColorRes;

    public HeadlineEntry(String tag, int priority, @DrawableRes int backgroundRes, @StringRes int titleRes, @ColorRes int textColorRes) {
        super(tag, priority, backgroundRes);
        this.titleRes = titleRes;
        this.textColorRes = textColorRes;
    }

    @Override
    public CharSequence getTitle(@NonNull Context context) {
        // Subclasses that pass zero as titleRes, such as the greeting header, must override this
        // method, because getText needs a valid id.
        return context.getText(titleRes);
    }

    @Override
    public ColorStateList getTitleTextColor(@NonNull Context context) {
        // This fallback is the item title colour, not the drawer text colour used by clickable
        // entries.
        return AppComponents.getColorStateList(textColorRes == 0 ? R.color.haf_draweritem_title : textColorRes, context);
    }

}
