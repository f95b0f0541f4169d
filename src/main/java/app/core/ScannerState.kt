package app.core

import androidx.lifecycle.MutableLiveData

/**
 * What the scanner has seen: the codes read from the camera frames, a camera or decoder failure,
 * and whether a frame is being decoded.
 */
abstract class ScannerState {
    val codes = MutableLiveData<String>()
    val failure = MutableLiveData<Throwable?>()
    val busy = MutableLiveData(false)

    /** Hands over one frame's luminance plane; frames arriving while one is decoded are dropped. */
    abstract fun submit(luminance: ByteArray, width: Int, height: Int, rowStride: Int)
}
