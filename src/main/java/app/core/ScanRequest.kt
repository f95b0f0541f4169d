package app.core

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

/**
 * One scan: takes the codes the scanner reads until one is accepted (result success) or one is
 * rejected (result failure; codes are then ignored until [reset]). Scanner failures go to error.
 */
abstract class ScanRequest(protected val state: ScannerState, owner: LifecycleOwner) {
    val result = MutableLiveData<Result<String>?>()
    val error = MutableLiveData<Throwable?>()

    init {
        state.codes.observe(owner) { code -> if (result.value == null && code != null) onCode(code) }
        state.failure.observe(owner) { failure -> if (failure != null) error.value = failure }
    }

    /** Whether the code is one this scan is for. */
    protected abstract fun accepts(code: String): Boolean

    /** Why a code is rejected. */
    protected abstract fun rejection(code: String): Throwable

    /** Starts over after a rejected code or an error (the user asked to scan again). */
    fun reset() {
        result.value = null
        error.value = null
        state.codes.value = null
    }

    private fun onCode(code: String) {
        result.value = if (accepts(code)) Result.success(code) else Result.failure(rejection(code))
    }
}
