/*
 * A settings-row variant of ComplexButton. It inflates its own layout into the inherited icon,
 * title and summary fields and adds a bottom divider whose visibility callers can switch.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;

import de.talnolor.utils.ViewUtils;

public class ComplexSettingsButton extends ComplexButton {
    public View dividerBottom;


    public ComplexSettingsButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void inflateLayout() {
        // Overrides the superclass layout hook and fills the inherited fields from this layout's
        // views. It also caches the divider that setDividerBottomVisibility uses.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_complex_settings_button, this, true);
        this.leftIcon = (ImageView) findViewById(de.talnolor.common.R.id.image_complex_left_icon);
        this.titleText = (TextView) findViewById(de.talnolor.common.R.id.text_complex_title);
        this.summaryText = (TextView) findViewById(de.talnolor.common.R.id.text_complex_summary);
        this.rightIcon = (ImageView) findViewById(de.talnolor.common.R.id.image_complex_right_icon);
        this.dividerBottom = findViewById(de.talnolor.common.R.id.divider_bottom);
    }

    public void setDividerBottomVisibility(boolean visible) {
        // Relies on dividerBottom, which inflateLayout fills, so inflateLayout must have run
        // first.
        ViewUtils.setVisible(this.dividerBottom, visible);
    }
}
