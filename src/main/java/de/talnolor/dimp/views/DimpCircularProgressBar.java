/*
 * ProgressBar whose progress is the elapsed milliseconds since startTime, capped at getMax().
 * While spinning is true, it redraws itself every 250 ms.
 */
package de.talnolor.dimp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

public class DimpCircularProgressBar extends ProgressBar {
    public boolean spinning = false;
    public long startTime = 0;

    public DimpCircularProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final synchronized void onDraw(Canvas canvas) {
        int timeDifference = (int) (System.currentTimeMillis() - startTime);
        // With max 1000 and 1500 ms elapsed, progress is clamped to 1000.
        setProgress(timeDifference > getMax() ? getMax() : timeDifference);

        super.onDraw(canvas);

        if (spinning) {
            postInvalidateDelayed(250);
        }
        // The redraw is already posted before this, so one more draw follows, and that draw posts
        // nothing further.
        if (getProgress() >= getMax()) {
            spinning = false;
        }
    }
}
