package app.core.util

import de.talnolor.utils.ConcurrencyUtils
import java.util.concurrent.Executor

/** Where work that leaves the main thread runs. */
object BackgroundTasks {
    @JvmField
    val executor = Executor { ConcurrencyUtils.runOnBackgroundThread(it) }
}
