package de.talnolor.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.common.R;

/**
 * A clickable settings row: an optional left icon, a title, a summary line below it and an
 * optional right icon. Subclasses may inflate their own layout with the same ids.
 */
public class ComplexButton extends LinearLayout {
    public ImageView leftIcon;
    public TextView titleText;
    public TextView summaryText;
    public ImageView rightIcon;

    public ComplexButton(Context context) {
        this(context, null);
    }

    public ComplexButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(HORIZONTAL);
        setClickable(true);
        setFocusable(true);
        inflateLayout();
        // The title may come from the layout.
        android.content.res.TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.ComplexButton);
        setTitleText(attributes.getText(R.styleable.ComplexButton_android_title));
        attributes.recycle();
    }

    /** Inflates the row's content into this view and binds its parts. */
    public void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_complex_button, this, true);
        this.leftIcon = (ImageView) findViewById(R.id.image_complex_left_icon);
        this.titleText = (TextView) findViewById(R.id.text_complex_title);
        this.summaryText = (TextView) findViewById(R.id.text_complex_summary);
        this.rightIcon = (ImageView) findViewById(R.id.image_complex_right_icon);
    }

    public void setTitleText(CharSequence title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /** The title's text for screen readers. */
    public void setTitleDescription(CharSequence description) {
        if (titleText != null) {
            titleText.setContentDescription(description);
        }
    }

    /** An empty or null summary hides the summary line. */
    public void setSummaryText(CharSequence summary) {
        if (summaryText != null) {
            summaryText.setText(summary);
            summaryText.setVisibility(TextUtils.isEmpty(summary) ? GONE : VISIBLE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (titleText != null) {
            titleText.setEnabled(enabled);
        }
        if (summaryText != null) {
            summaryText.setEnabled(enabled);
        }
    }
}
