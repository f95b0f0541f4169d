/*
 * A single bottom-navigation tab that shows its selected state by moving its content's top padding
 * and marking the tab, icon and label as selected. Nothing here assigns content, icon, label or
 * the padding targets, so they must be set before these methods are called.
 */
package de.talnolor.ui.bottomnavigation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.SelectAnimationListener;
import de.talnolor.app.menu.entries.NavigationMenuEntry;

public class BottomNavigationTab extends FrameLayout {

    public NavigationMenuEntry entry;
    public ImageView icon;
    public TextView label;
    public View content;
    public int selectedPaddingTop;
    public int unselectedPaddingTop;

    public BottomNavigationTab(Context context) {
        super(context);
        initLayout();
    }

    public void initLayout() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The animated path runs a ValueAnimator from the current top padding to the target over the
     * given milliseconds. The plain path sets the padding at once and keeps the other sides. The
     * selected flags change immediately in both cases.
     */
    public void select(int duration, boolean animate) {
        if (animate) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(content.getPaddingTop(), selectedPaddingTop);
            valueAnimator.addUpdateListener(new SelectAnimationListener(this));
            valueAnimator.setDuration(duration);
            valueAnimator.start();
        } else {
            content.setPadding(content.getPaddingLeft(), selectedPaddingTop, content.getPaddingRight(), content.getPaddingBottom());
        }
        setSelected(true);
        icon.setSelected(true);
        label.setSelected(true);
    }

    /**
     * Starting from the current padding lets this begin wherever an earlier animation left off.
     */
    public void deselect(int duration, boolean animate) {
        if (animate) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(content.getPaddingTop(), unselectedPaddingTop);
            valueAnimator.addUpdateListener(new SelectAnimationListener(this));
            valueAnimator.setDuration(duration);
            valueAnimator.start();
        } else {
            content.setPadding(content.getPaddingLeft(), unselectedPaddingTop, content.getPaddingRight(), content.getPaddingBottom());
        }
        setSelected(false);
        icon.setSelected(false);
        label.setSelected(false);
    }

    /**
     * Only the label's text colour changes; a ColorStateList can follow the selected state.
     */
    public void setBackgroundTextColor(ColorStateList colorStateList) {
        label.setTextColor(colorStateList);
    }

    public void setIcon(Drawable icon) {
        this.icon.setImageDrawable(icon);
    }

    public void setLabel(CharSequence label) {
        this.label.setText(label);
    }

}
