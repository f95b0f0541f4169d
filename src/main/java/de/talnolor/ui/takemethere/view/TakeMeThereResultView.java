/*
 * Displays one take-me-there result as a layout of name, icon, countdown, duration and progress
 * views. The constructor inflates haf_view_takeme_result into this view and caches those child
 * views. setData stores the item and posts a ResultViewUpdater, so the child views are filled
 * later on the UI thread, not during the call.
 */
package de.talnolor.ui.takemethere.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.ui.view.CircledCountdownView;

import app.core.data.takemethere.TakeMeThereItem;
import app.core.ui.takemethere.view.ResultViewUpdater;

public class TakeMeThereResultView extends RelativeLayout implements TakeMeThereItem.Listener {
    /**
     * Holds the item passed by the most recent setData call.
     */
    public TakeMeThereItem result;
    public TextView countdownTextView;
    public CircledCountdownView countdownView;
    public TextView durationView;
    public TextView nameView;
    public ProgressBar progressBar;
    public ImageView iconView;


    public TakeMeThereResultView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_takeme_result, this, true);
        this.nameView = (TextView) findViewById(de.talnolor.common.R.id.text_takemethere_name);
        this.countdownTextView = (TextView) findViewById(de.talnolor.common.R.id.text_takemethere_result_countdown);
        this.iconView = (ImageView) findViewById(de.talnolor.common.R.id.image_takemethere_icon);
        this.countdownView = (CircledCountdownView) findViewById(de.talnolor.common.R.id.icon_takemethere_result_countdown);
        this.durationView = (TextView) findViewById(de.talnolor.common.R.id.text_takemethere_result_duration);
        this.progressBar = (ProgressBar) findViewById(de.talnolor.common.R.id.takemethere_result_progress);
    }

    public void setData(TakeMeThereItem item) {
        this.result = item;
        // View.post queues the update to run on the UI thread, so setData returns before anything
        // on screen changes.
        post(new ResultViewUpdater(this));
    }
}
