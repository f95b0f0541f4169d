package de.talnolor.utils

import android.graphics.Bitmap

/** The outcome of taking or picking a photo and cropping it. */
interface PhotoCallback {
    fun onPhotoError(errorCode: ErrorCode)

    fun onPhotoTaken(bitmap: Bitmap?)

    /** Why no photo came. */
    enum class ErrorCode
}
