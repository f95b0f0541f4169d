/*
 * Stacks a centred spinner and a centred message in one frame, both built in code, and
 * setProgressMode shows exactly one of them.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * What a list shows while it has no rows: a spinner while it loads (progress mode), else its
 * message (the layout's android:text, or the one set last).
 */
public class EmptyAdapterView extends FrameLayout {
    public final ProgressBar progressView;
    public final TextView emptyMessageView;

    public EmptyAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressView = new ProgressBar(context);
        emptyMessageView = new TextView(context);
        emptyMessageView.setGravity(Gravity.CENTER);
        // Only a resource reference such as @string/... yields a nonzero id; a literal
        // android:text or no attribute leaves 0, so the message starts empty.
        int text = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
        if (text != 0) {
            emptyMessageView.setText(text);
        }
        // Both children start visible and overlap until setProgressMode is first called.
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(emptyMessageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setProgressMode(boolean progress) {
        progressView.setVisibility(progress ? VISIBLE : GONE);
        emptyMessageView.setVisibility(progress ? GONE : VISIBLE);
    }

    /**
     * Changes only the text; the message stays hidden while progress mode is on.
     */
    public void setText(CharSequence text) {
        emptyMessageView.setText(text);
    }
}
