package app.core

import java.io.Serializable

/**
 * Holds either a successful value or a [Failure] wrapping an exception.
 */
class TaskResult<T>(
    @JvmField
    val value: Any?
) : Serializable {

    /**
     * Equality and hash depend only on value, so two Failures are equal when their exceptions are
     * equal.
     */
    override fun equals(other: Any?): Boolean = other is TaskResult<*> && value == other.value

    override fun hashCode(): Int = value?.hashCode() ?: 0

    /**
     * Returns `Success(v)` for a successful value or `Failure(x)` for a failure.
     */
    override fun toString(): String =
        when (value) {
            is Failure -> value.toString()
            else -> "Success($value)"
        }

    companion object {
        /**
         * Returns the exception if [value] is a [Failure], otherwise `null`.
         */
        @JvmStatic
        fun exceptionOrNull(value: Any?): Throwable? =
            when (value) {
                is Failure -> value.exception
                else -> null
            }
    }

    class Failure(
        @JvmField
        val exception: Throwable
    ) : Serializable {
        /**
         * Throwable does not override equals, so this normally compares exceptions by identity.
         */
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }
}
