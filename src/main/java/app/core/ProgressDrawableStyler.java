/*
 * Restyles a ProgressBar's drawables from XML attributes: it reads the indeterminate and progress
 * drawables, rebuilds them through wrapDrawable, and sets them back on the bar. wrapDrawable walks
 * wrapper and layer drawables recursively, turning each bitmap into a rounded shape that tiles the
 * bitmap. A bitmap is also clipped horizontally when it sits in a progress or secondaryProgress
 * layer or is an animation frame.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

public class ProgressDrawableStyler {

    /**
     * Order matters: applyStyle reads index 0 as the indeterminate drawable and index 1 as the
     * progress drawable.
     */
    public static final int[] ATTRS = {
            android.R.attr.indeterminateDrawable,
            android.R.attr.progressDrawable
    };
    /**
     * First bitmap seen by wrapDrawable; later bitmaps do not replace it.
     */
    public Bitmap cachedBitmap;

    public final ProgressBar progressBar;

    public ProgressDrawableStyler(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void applyStyle(AttributeSet attrs, int defStyleAttr) {
        TypedArrayWrapper a = TypedArrayWrapper.obtainStyledAttributes(progressBar.getContext(), attrs, ATTRS, defStyleAttr);
        Drawable indeterminateDrawable = a.getDrawable(0);
        if (indeterminateDrawable != null) {
            ProgressBar progressBar = this.progressBar;
            if (indeterminateDrawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) indeterminateDrawable;
                int numFrames = animationDrawable.getNumberOfFrames();
                // Frames are copied into a new animation, keeping each frame's duration and the
                // one-shot flag, because every frame is swapped for its wrapped version.
                AnimationDrawable newAnimationDrawable = new AnimationDrawable();
                newAnimationDrawable.setOneShot(animationDrawable.isOneShot());
                for (int i = 0; i < numFrames; i++) {
                    Drawable wrapDrawable = wrapDrawable(animationDrawable.getFrame(i), true);
                    // 10000 is the maximum drawable level, so the ClipDrawable around each frame
                    // shows it in full instead of clipping it away.
                    wrapDrawable.setLevel(10000);
                    newAnimationDrawable.addFrame(wrapDrawable, animationDrawable.getDuration(i));
                }
                newAnimationDrawable.setLevel(10000);
                indeterminateDrawable = newAnimationDrawable;
            }
            progressBar.setIndeterminateDrawable(indeterminateDrawable);
        }
        Drawable progressDrawable = a.getDrawable(1);
        if (progressDrawable != null) {
            this.progressBar.setProgressDrawable(wrapDrawable(progressDrawable, false));
        }
        // Recycled only after both indexes have been read.
        a.recycle();
    }

    public final Drawable wrapDrawable(Drawable d, boolean clip) {
        // A wrapper keeps its identity: its inner drawable is replaced in place and the same
        // wrapper object is returned by the final return.
        if (d instanceof WrapperDrawable) {
            WrapperDrawable wrapper = (WrapperDrawable) d;
            Drawable inner = wrapper.getWrappedDrawable();
            if (inner != null) {
                wrapper.setWrappedDrawable(wrapDrawable(inner, clip));
            }
        } else if (d instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) d;
            int count = layerDrawable.getNumberOfLayers();
            Drawable[] outDrawables = new Drawable[count];
            for (int i = 0; i < count; i++) {
                int id = layerDrawable.getId(i);
                // Only layers with id progress or secondaryProgress are clipped, so a background
                // layer keeps its full width.
                outDrawables[i] = wrapDrawable(layerDrawable.getDrawable(i), id == android.R.id.progress || id == android.R.id.secondaryProgress);
            }
            LayerDrawable newBg = new LayerDrawable(outDrawables);
            // The new LayerDrawable starts with default ids, gravity, sizes and insets, so each is
            // copied from the source layer at the same index.
            for (int i = 0; i < count; i++) {
                newBg.setId(i, layerDrawable.getId(i));
                newBg.setLayerGravity(i, layerDrawable.getLayerGravity(i));
                newBg.setLayerWidth(i, layerDrawable.getLayerWidth(i));
                newBg.setLayerHeight(i, layerDrawable.getLayerHeight(i));
                newBg.setLayerInsetLeft(i, layerDrawable.getLayerInsetLeft(i));
                newBg.setLayerInsetRight(i, layerDrawable.getLayerInsetRight(i));
                newBg.setLayerInsetTop(i, layerDrawable.getLayerInsetTop(i));
                newBg.setLayerInsetBottom(i, layerDrawable.getLayerInsetBottom(i));
                newBg.setLayerInsetStart(i, layerDrawable.getLayerInsetStart(i));
                newBg.setLayerInsetEnd(i, layerDrawable.getLayerInsetEnd(i));
            }
            return newBg;
        } else if (d instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) d;
            Bitmap tileBitmap = bitmapDrawable.getBitmap();
            if (cachedBitmap == null) {
                cachedBitmap = tileBitmap;
            }
            // Radius 5 on all four corners (eight values, an x and y per corner), with no inner
            // cutout.
            Drawable shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[]{5, 5, 5, 5, 5, 5, 5, 5}, null, null));
            // REPEAT tiles the bitmap horizontally; CLAMP repeats its edge pixels vertically.
            BitmapShader bitmapShader = new BitmapShader(tileBitmap, Shader.TileMode.REPEAT,
                    Shader.TileMode.CLAMP);
            ((ShapeDrawable) shapeDrawable).getPaint().setShader(bitmapShader);
            ((ShapeDrawable) shapeDrawable).getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
            if (clip) {
                // Clipping from the left along the horizontal axis makes a higher level reveal
                // more of the shape from left to right.
                shapeDrawable = new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            }
            return shapeDrawable;
        }
        // Any other drawable type, and any wrapper, is returned as the same object.
        return d;
    }
}
