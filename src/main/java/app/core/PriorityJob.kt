package app.core

/**
 * A job that the main activity runs once after it starts; jobs run one after the other, in the
 * order of their priority.
 */
abstract class PriorityJob(val priority: Priority) {
    abstract suspend fun run(alert: ComponentContext)
}

/** The order of the start-up jobs, first to last. */
enum class Priority {
    HIGH,
    TUTORIAL,
    NORMAL,
    RSS_SYNC,
}

/** A start-up job under the name that other files give it. */
abstract class PriorityTask(priority: Priority) : PriorityJob(priority)
