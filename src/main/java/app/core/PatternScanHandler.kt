package app.core

import androidx.lifecycle.LifecycleOwner
import java.util.regex.Pattern

/**
 * A scan for any code, or, with a pattern, for codes the pattern matches as a whole.
 */
class PatternScanHandler(state: ScannerState, owner: LifecycleOwner, private val pattern: Pattern?) :
    ScanRequest(state, owner) {

    override fun accepts(code: String): Boolean = pattern == null || pattern.matcher(code).matches()

    override fun rejection(code: String): Throwable = IllegalArgumentException("code does not match $pattern")
}
