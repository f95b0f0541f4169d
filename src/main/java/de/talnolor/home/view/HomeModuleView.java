package de.talnolor.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.view.ViewCompat;

import app.core.RefreshableModule;
import de.talnolor.tracking.Webbug;
import de.talnolor.tracking.data.TrackingParam;

/**
 * Base of the home screen's module tiles: an optional caption above the module's own content.
 */
public class HomeModuleView extends LinearLayout {
    /** The module's content, set by {@link #inflateLayout(int)}. */
    public View contentView;
    public TextView captionView;
    public String moduleTrackingName;
    /** Whether the module has been shown since it was built or last released. */
    public boolean shown;

    public HomeModuleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    /** Inflates the module's content below the caption, replacing earlier content. */
    public void inflateLayout(@LayoutRes int layoutRes) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        addView(contentView);
    }

    /** Shows the caption above the content; null or empty text hides it. */
    public void setCaption(CharSequence caption) {
        if (captionView == null) {
            captionView = (TextView) LayoutInflater.from(getContext())
                    .inflate(de.talnolor.android.R.layout.haf_view_home_module_caption_text, this, false);
            ViewCompat.setAccessibilityHeading(captionView, true);
            addView(captionView, 0);
        }
        captionView.setText(caption);
        captionView.setVisibility(caption == null || caption.length() == 0 ? GONE : VISIBLE);
    }

    public void setModuleTrackingName(String name) {
        moduleTrackingName = name;
    }

    public String getModuleTrackingName() {
        return moduleTrackingName;
    }

    /** Tracks a tap on the module. */
    public void trackModuleClick() {
        Webbug.trackEvent("homescreen-module-pressed", new TrackingParam("type", String.valueOf(moduleTrackingName)));
    }

    /** Tracks a tap on one tile of the module, such as a dashboard button. */
    public void trackTileClick(String tile) {
        Webbug.trackEvent("homescreen-tile-pressed", new TrackingParam("type", tile),
                new TrackingParam("module", String.valueOf(moduleTrackingName)));
    }

    /** Called once the module's content is in place; refreshable modules are told they show. */
    public void notifyShown() {
        shown = true;
        if (this instanceof RefreshableModule) {
            ((RefreshableModule) this).onVisibilityChanged(true);
        }
    }

    /** Called when the home screen drops its views: refreshable modules are told they are hidden. */
    public void release() {
        if (shown && this instanceof RefreshableModule) {
            ((RefreshableModule) this).onVisibilityChanged(false);
        }
        shown = false;
    }
}
