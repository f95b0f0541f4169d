package de.talnolor.utils

import android.content.Context
import app.core.ResultLauncherProvider

/**
 * The photo cropping of a screen: what it would register its activity results with
 * ([activityResultCaller]) and report the cropped bitmap or the error to ([callback]). The first
 * commit only builds it (ImageCropHelper); no line of it takes or crops a photo, so it holds these
 * three and does nothing more.
 */
class ImageCropper(
    val context: Context,
    val activityResultCaller: ResultLauncherProvider,
    val callback: PhotoCallback
)
