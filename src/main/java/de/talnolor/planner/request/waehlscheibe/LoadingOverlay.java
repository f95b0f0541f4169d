/*
 * Shows a loading overlay inflated from a layout, with a settable message.
 */
package de.talnolor.planner.request.waehlscheibe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.talnolor.android.R;

public class LoadingOverlay extends FrameLayout {
    public LoadingOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.haf_overlay_loading, this, true);
    }

    public void setText(String text) {
        // The text view is looked up on each call, and the text is ignored if the layout lacks it.
        TextView textView = findViewById(de.talnolor.common.R.id.overlay_loading_text);
        if (textView != null) {
            textView.setText(text);
        }
    }
}
