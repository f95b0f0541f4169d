/*
 * Wraps an ImageCropper so callers receive cropped images as Drawables. The given ImageCallback is
 * adapted through PhotoCallbackAdapter, which converts the bitmap and reports errors itself.
 */
package app.core

import android.content.Context
import android.graphics.drawable.Drawable
import de.talnolor.utils.ImageCropper

class ImageCropHelper(activityResultCaller: ResultLauncherProvider, context: Context, onImageCallback: ImageCallback) {
    @JvmField
    public val imageCropper: ImageCropper

    init {
        val adaptedCallback = PhotoCallbackAdapter(onImageCallback, context)
        imageCropper = ImageCropper(context, activityResultCaller, adaptedCallback)
    }

    /**
     * Receives only successful results; the adapter drops null bitmaps.
     */
    public interface ImageCallback {
        /**
         * Called when the image has been successfully retrieved.
         *
         * @param drawable the resulting drawable.
         */
        public fun onImageCropped(drawable: Drawable)
    }
}
