/*
 * Wraps a camera image proxy so that it reports a fixed width and height, either from a given size
 * or from the wrapped image itself. It also carries separate capture metadata and a crop rectangle
 * that is clipped to those reported bounds. The accessors are synchronized, and getCropRect
 * returns a copy, so callers cannot change the stored rectangle.
 */
package app.core;

import android.graphics.Rect;
import android.util.Size;

public final class CroppedImageProxy extends androidx.camera.core.d {
    public final int cropWidth;
    public final int cropHeight;
    public final CapturedImageInfo imageInfo;
    /** The crop within the reported bounds; the whole image until cropTo sets one. */
    private Rect cropRect;

    public CroppedImageProxy(androidx.camera.core.l image, Size size, CapturedImageInfo imageInfo) {
        super(image);
        // A null size keeps the wrapped image's own dimensions.
        if (size == null) {
            this.cropWidth = super.getWidth();
            this.cropHeight = super.b();
        } else {
            this.cropWidth = size.getWidth();
            this.cropHeight = size.getHeight();
        }
        this.imageInfo = imageInfo;
        this.cropRect = new Rect(0, 0, this.cropWidth, this.cropHeight);
    }

    @Override
    public final synchronized int b() {
        return this.cropHeight;
    }

    public final synchronized void cropTo(Rect rect) {
        Rect rect2 = new Rect(rect);
        // Clips the copied rect to the reported bounds, and an empty crop is stored when there is
        // no overlap. For example, a 640x480 proxy asked for (600,400,800,600) stores
        // (600,400,640,480), while (700,500,800,600) becomes empty.
        if (!rect2.intersect(0, 0, getWidth(), b())) {
            rect2.setEmpty();
        }
        this.cropRect = rect2;
    }

    public final synchronized Rect getCropRect() {
        return new Rect(this.cropRect);
    }

    @Override
    public final CapturedImageInfo g0() {
        return this.imageInfo;
    }

    @Override
    public final synchronized int getWidth() {
        return this.cropWidth;
    }
}
