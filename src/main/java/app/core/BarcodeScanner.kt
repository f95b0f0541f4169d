package app.core

import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The scanner state of the QR scan screen: decodes the submitted frames one at a time with its
 * processor and posts each code read.
 */
class BarcodeScanner(val processor: BarcodeProcessor = BarcodeProcessor()) : ScannerState() {
    private val decoding = AtomicBoolean(false)

    override fun submit(luminance: ByteArray, width: Int, height: Int, rowStride: Int) {
        if (!decoding.compareAndSet(false, true)) {
            return
        }
        busy.postValue(true)
        processor.scope.launch {
            try {
                processor.decode(luminance, width, height, rowStride)?.let { codes.postValue(it) }
            } catch (e: RuntimeException) {
                failure.postValue(e)
            } finally {
                decoding.set(false)
                busy.postValue(false)
            }
        }
    }
}
