package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.core.JourneyProvider;
import de.talnolor.common.R;

/**
 * The line signet of a journey: the line name on a rounded plate in the product's colours (the
 * app's signet colours when HCI gives none). Hidden when there is no journey or line.
 */
public class ProductSignetView extends AppCompatTextView {

    public ProductSignetView(Context context) {
        super(context);
    }

    public ProductSignetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProductAndVisibility(JourneyProvider journey) {
        String line = journey == null ? null : journey.getLineName();
        if (TextUtils.isEmpty(line)) {
            setText(null);
            setVisibility(GONE);
            return;
        }
        setText(line);
        int background = journey.getProductBackgroundColor();
        int foreground = journey.getProductForegroundColor();
        GradientDrawable plate = new GradientDrawable();
        plate.setCornerRadius(getResources().getDimension(R.dimen.haf_signet_corner_radius));
        plate.setColor(background != 0 ? background : ContextCompat.getColor(getContext(), R.color.haf_signet_background));
        setBackground(plate);
        setTextColor(foreground != 0 ? foreground : ContextCompat.getColor(getContext(), R.color.haf_signet_text));
        setContentDescription(journey.getProductName() != null ? journey.getProductName() : line);
        setVisibility(VISIBLE);
    }
}
