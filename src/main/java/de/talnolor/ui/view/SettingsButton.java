package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import de.talnolor.android.R;
import de.talnolor.utils.ViewUtils;

/**
 * One row of the settings screen: icon, title, description, an on/off status and a divider
 * below. Title, description and icon can be set in the layout (settingsTitle ...).
 */
public class SettingsButton extends LinearLayout {
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView descriptionView;
    private final TextView statusView;
    private final View dividerView;

    public SettingsButton(Context context) {
        this(context, null);
    }

    public SettingsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClickable(true);
        setFocusable(true);
        LayoutInflater.from(context).inflate(R.layout.haf_view_settings_button, this, true);
        iconView = findViewById(R.id.settings_button_icon);
        titleView = findViewById(R.id.settings_button_title);
        descriptionView = findViewById(R.id.settings_button_description);
        statusView = findViewById(R.id.settings_button_status);
        dividerView = findViewById(R.id.divider_bottom);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsButton);
            try {
                setTitle(a.getString(R.styleable.SettingsButton_settingsTitle));
                setDescription(a.getString(R.styleable.SettingsButton_settingsDescription));
                setIcon(a.getDrawable(R.styleable.SettingsButton_settingsIcon));
            } finally {
                a.recycle();
            }
        } else {
            setDescription(null);
            setIcon(null);
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** Shows the text below the title; null or empty hides it. */
    public void setDescription(CharSequence description) {
        ViewUtils.setTextAndVisibility(descriptionView, description);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
        ViewUtils.setVisible(iconView, icon != null);
    }

    /**
     * Shows the status text (0 hides it); granted picks the "on" look, which also tells
     * accessibility services the row's state.
     */
    public void setStatus(@StringRes int textRes, boolean granted) {
        if (textRes == 0) {
            statusView.setVisibility(GONE);
        } else {
            statusView.setText(textRes);
            statusView.setVisibility(VISIBLE);
        }
        statusView.setEnabled(granted);
        setActivated(granted);
    }

    public void setDividerVisible(boolean visible) {
        ViewUtils.setVisible(dividerView, visible);
    }
}
