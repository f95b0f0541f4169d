/*
 * Draws a circular countdown. It first draws a track arc in the empty color, then the same arc
 * scaled by progress in the fill color. The constructor reads the sweep, start angle, stroke width
 * and both colors from styled attributes. onMeasure makes the view square and computes the arc
 * bounds inset by the stroke. setValues turns a value and its maximum into a 0..1 progress and
 * requests a redraw.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import de.talnolor.common.R;

public class CircledCountdownView extends View {
    public RectF bounds = new RectF();
    /**
     * Total arc length in degrees. It is capped at 360 above; values below 360 are not changed.
     */
    public float arcSweep;
    public Paint fillPaint;
    public Paint emptyPaint;
    /**
     * Fraction of the arc that is filled. It starts at 0, so no fill arc is visible until
     * setValues runs.
     */
    public float progress;
    /**
     * Start angle in canvas degrees, where 0 points right and angles grow clockwise, so 270 starts
     * at the top.
     */
    public float startAngle;
    public float strokeWidth = 8.0f;


    public CircledCountdownView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.arcSweep = 360.0f;
        this.startAngle = 270.0f;
        int emptyColor = 0;
        TypedArray obtainStyledAttributes = getContext().getTheme().obtainStyledAttributes(attributeSet, R.styleable.CircledCountdownView, 0, 0);
        try {
            this.arcSweep = obtainStyledAttributes.getFloat(R.styleable.CircledCountdownView_arc, 360.0f);
            if (this.arcSweep > 360.0f) {
                this.arcSweep = 360.0f;
            }
            // The modulo keeps the start angle below one full turn; for example, 450 becomes 90.
            this.startAngle = obtainStyledAttributes.getFloat(R.styleable.CircledCountdownView_base, 270.0f) % 360.0f;
            this.strokeWidth = obtainStyledAttributes.getDimension(R.styleable.CircledCountdownView_circleStrokeWidth, getContext().getResources().getDimension(R.dimen.haf_tiny));
            emptyColor = obtainStyledAttributes.getColor(R.styleable.CircledCountdownView_circleEmptyColor, getContext().getColor(R.color.haf_transparent));
            int color = obtainStyledAttributes.getColor(R.styleable.CircledCountdownView_circleFillColor, getContext().getColor(R.color.haf_primary));
            // The TypedArray is recycled here on success and in the catch on failure, so it is
            // released on both paths.
            obtainStyledAttributes.recycle();
            this.emptyPaint = new Paint();
            this.emptyPaint.setStrokeWidth(this.strokeWidth);
            this.emptyPaint.setAntiAlias(true);
            this.emptyPaint.setStyle(Paint.Style.STROKE);
            // The copy is taken before any color is set, so both paints share the stroke width,
            // anti-aliasing and stroke style and differ only in color.
            this.fillPaint = new Paint(this.emptyPaint);
            this.emptyPaint.setColor(emptyColor);
            this.fillPaint.setColor(color);
        } catch (Throwable throwable) {
            obtainStyledAttributes.recycle();
            throw throwable;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rectF = this.bounds;
        canvas.drawArc(rectF, this.startAngle, this.arcSweep, false, this.emptyPaint);
        RectF rectF2 = this.bounds;
        // The fill arc is the track scaled by progress; for example, a sweep of 360 at progress
        // 0.25 fills 90 degrees from the start angle.
        canvas.drawArc(rectF2, this.startAngle, this.arcSweep * this.progress, false, this.fillPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int suggestedMinimumWidth = getSuggestedMinimumWidth();
        int suggestedMinimumHeight = getSuggestedMinimumHeight();
        int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        int mode2 = View.MeasureSpec.getMode(heightMeasureSpec);
        int size2 = View.MeasureSpec.getSize(heightMeasureSpec);
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST and 1073741824 is MeasureSpec.EXACTLY.
        // UNSPECIFIED keeps the suggested minimum.
        if (mode == Integer.MIN_VALUE) {
            suggestedMinimumWidth = Math.min(suggestedMinimumWidth, size);
        } else if (mode == 1073741824) {
            suggestedMinimumWidth = size;
        }
        if (mode2 == Integer.MIN_VALUE) {
            suggestedMinimumHeight = Math.min(suggestedMinimumHeight, size2);
        } else if (mode2 == 1073741824) {
            suggestedMinimumHeight = size2;
        }
        // The smaller side is used for both dimensions, which keeps the view square.
        int min = Math.min(suggestedMinimumWidth, suggestedMinimumHeight);
        setMeasuredDimension(min, min);
        // The stroke is drawn centred on the arc path, so subtracting its full width leaves half a
        // stroke of margin on each side. For example, a 48 px view with an 8 px stroke gives
        // radius 20 and bounds from 4 to 44.
        float radius = Math.min(((float) getMeasuredWidth()) - this.strokeWidth, ((float) getMeasuredHeight()) - this.strokeWidth) / 2.0f;
        // Integer division places the centre at 24 for a 49 px view.
        this.bounds.set((getMeasuredWidth() / 2) - radius, (getMeasuredHeight() / 2) - radius, (getMeasuredWidth() / 2) + radius, (getMeasuredHeight() / 2) + radius);
    }

    public void setValues(int value, int fullValue) {
        // value is clamped into 0..fullValue; for example, 30 of 60 gives progress 0.5 and 90 of
        // 60 gives 1. A fullValue of zero or less throws IllegalArgumentException.
        if (fullValue > 0) {
            if (value < 0) {
                value = 0;
            }
            if (value > fullValue) {
                value = fullValue;
            }
            this.progress = ((float) value) / ((float) fullValue);
            // postInvalidate can be called from any thread, unlike invalidate.
            postInvalidate();
            return;
        }
        throw new IllegalArgumentException("full value may not be negative");
    }
}
