package de.talnolor.utils

import android.content.Context
import app.core.ResultLauncherProvider

/**
 * Gets a photo for the user and crops it: its activity results are registered with
 * [activityResultCaller], and the cropped bitmap or the error goes to [callback].
 */
class ImageCropper(
    val context: Context,
    val activityResultCaller: ResultLauncherProvider,
    val callback: PhotoCallback
)
