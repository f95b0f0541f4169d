package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import de.talnolor.utils.ConnectionOptionDescriptionProvider;

/**
 * The option description of a connection request: a text shown only when the request has
 * options set.
 */
public class OptionDescriptionView extends TextView {
    public OptionDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int getVisibility(ConnectionOptionDescriptionProvider provider) {
        return provider.getOptionCount() > 0 ? View.VISIBLE : View.GONE;
    }

    public static CharSequence buildDescription(ConnectionOptionDescriptionProvider provider, Resources resources) {
        return provider.getDescription();
    }

    /** Shows the description of the options. */
    public void setDescriptionText(CharSequence text) {
        setText(text);
    }
}
