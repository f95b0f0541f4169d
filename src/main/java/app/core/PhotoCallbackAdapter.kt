/*
 * Bridges the cropper's PhotoCallback to ImageCropHelper.ImageCallback. Errors of any code show a
 * long toast, a taken bitmap is converted to a Drawable and forwarded, and a null bitmap is
 * dropped without notice.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import de.talnolor.spf.R
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.PhotoCallback
import de.talnolor.utils.UiUtils

class PhotoCallbackAdapter(val onImageCallback: ImageCropHelper.ImageCallback, val context: Context) : PhotoCallback {
    
    override fun onPhotoError(errorCode: PhotoCallback.ErrorCode) {
        UiUtils.showToast(context, R.string.haf_takemethere_photo_error, Toast.LENGTH_LONG)
    }

    override fun onPhotoTaken(bitmap: Bitmap?) {
        if (bitmap != null) {
            val drawable = GraphicUtils.toDrawable(bitmap, context)
            onImageCallback.onImageCropped(drawable)
        }
    }
}
