/*
 * Decodes the request's bitmap, rotates it and passes the result to notifyReceiver on the main
 * dispatcher. The isActive checks before decoding and before rotating skip the remaining work
 * after cancellation, and in that case no result is delivered. An Exception from either step is
 * instead delivered as a result with a null bitmap, zero sample size and rotation, no flips, and
 * the exception.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

public suspend fun CoroutineScope.startBitmapLoading(
    bitmapLoadingRequest: BitmapLoadingWorkerJob,
) {
    try {
        if (isActive) {
            val decoded = BitmapHelper.decodeBitmap(
                bitmapLoadingRequest.a,
                bitmapLoadingRequest.b,
                bitmapLoadingRequest.c,
                bitmapLoadingRequest.d,
            )

            if (isActive) {
                val rotated = BitmapHelper.rotateBitmap(
                    bitmapLoadingRequest.a,
                    decoded.bitmap,
                    bitmapLoadingRequest.b,
                )

                // The result combines the sample size from decoding with the degrees and flip
                // flags returned by rotateBitmap.
                val result = BitmapLoadingWorkerJob.a(
                    bitmapLoadingRequest.b,
                    rotated.bitmap,
                    decoded.sampleSize,
                    rotated.degrees,
                    rotated.flipHorizontally,
                    rotated.flipVertically,
                    null,
                )
                // the result is delivered on the main thread
                withContext(Dispatchers.Main) {
                    notifyReceiver(bitmapLoadingRequest, result)
                }
            }
        }
    } catch (exception: Exception) {
        val result = BitmapLoadingWorkerJob.a(
            bitmapLoadingRequest.b,
            null,
            0,
            0,
            false,
            false,
            exception,
        )
        withContext(Dispatchers.Main) {
            notifyReceiver(bitmapLoadingRequest, result)
        }
    }
}
