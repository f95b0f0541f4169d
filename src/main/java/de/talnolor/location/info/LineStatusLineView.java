/*
 * Shows one line-status row: a product signet, a percentage and a count, a next-arrow icon and an
 * optional product icon, stacked vertically from an inflated layout. The hideProduct flag is read
 * from the first styleable attribute and defaults to true. It decides whether the product icon is
 * shown and whether the bottom divider can appear. Setting a product, or attaching to the window
 * with a product already set, posts a UiTask to the UI thread to act on that product.
 */
package de.talnolor.location.info;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ViewUtils;

import app.core.ProductItem2;
import app.core.UiTask;

public class LineStatusLineView extends LinearLayout {
    public TextView percentageView;
    public TextView himCountView;
    public ProductSignetView productSignet;
    public ImageView nextIcon;
    public ImageView productIcon;

    public static final int DEFAULT_STYLE = 0;

    public ProductItem2 product;
    public boolean hideProduct = true;

    public LineStatusLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.haf_view_line_status_line, this, true);

        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs,
                    de.talnolor.common.R.styleable.LineStatusLineView, DEFAULT_STYLE, 0);
            try {
                // Index 0 of the LineStatusLineView styleable; true is used when the attribute is
                // absent, and recycle in finally releases the array even if reading throws.
                hideProduct = a.getBoolean(0, true);
            } finally {
                a.recycle();
            }
        }

        productSignet = findViewById(de.talnolor.spf.R.id.text_line_status_name);
        percentageView = findViewById(de.talnolor.spf.R.id.text_line_status_percentage);
        himCountView = findViewById(de.talnolor.spf.R.id.text_line_status_himcount);
        nextIcon = findViewById(de.talnolor.spf.R.id.image_line_next);
        productIcon = findViewById(de.talnolor.spf.R.id.image_location_product);

        // INVISIBLE rather than GONE keeps the icon's space in the layout when the product is
        // hidden.
        if (productIcon != null) productIcon.setVisibility(hideProduct ? INVISIBLE : VISIBLE);

        // The divider shows only when the product icon is hidden and the resource flag enables
        // dividers.
        ViewUtils.setVisible(findViewById(de.talnolor.spf.R.id.divider_bottom), hideProduct
                && context.getResources().getBoolean(de.talnolor.spf.R.bool.haf_dividers_enabled));
    }

    @Override
    public final void onAttachedToWindow() {
        if (product != null) {
            // Repeats the posting done in setProduct, so a product set before attachment gets a
            // UiTask again once the view is attached.
            AppUtils.runOnUiThread(new UiTask(this, 26));
        }
        super.onAttachedToWindow();
    }

    public void setNextIconVisibility(int visibility) {
        if (nextIcon != null)
            nextIcon.setVisibility(visibility);
    }

    public void setProduct(ProductItem2 product) {
        this.product = product;
        if (product != null) {
            AppUtils.runOnUiThread(new UiTask(this, 26));
        }
    }

}
