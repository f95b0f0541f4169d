/*
 * Cancels the barcode processor's coroutine scope when the observed lifecycle reaches ON_DESTROY;
 * every other lifecycle event is ignored.
 */
package de.talnolor.qrscanner

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import app.core.BarcodeProcessor
import app.core.ScopeUtils

class BarcodeProcessorObserver(val processor: BarcodeProcessor) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY)
            ScopeUtils.cancel(processor.scope, null)
    }
}
