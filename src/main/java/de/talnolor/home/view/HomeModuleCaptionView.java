/*
 * Horizontal caption row for home modules that inflates its own layout into itself. It hides the
 * caption image unless the HOME_MODULE_CAPTION_SHOW_IMAGE config flag is true.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.talnolor.android.R;

import de.talnolor.app.MainConfig;

public class HomeModuleCaptionView extends LinearLayout {

    public HomeModuleCaptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_home_module_caption, this, true);
        ImageView image = findViewById(de.talnolor.spf.R.id.home_module_caption_image);
        // The config lookup is skipped in the layout editor preview, where the image stays
        // visible; a layout without the image view is also tolerated.
        if (image != null && !isInEditMode()) {
            boolean showImage = MainConfig.instance.getBoolean("HOME_MODULE_CAPTION_SHOW_IMAGE", false);
            if (!showImage) {
                image.setVisibility(GONE);
            }
        }
    }
}
