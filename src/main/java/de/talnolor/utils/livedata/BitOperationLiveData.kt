package de.talnolor.utils.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/** The [operation] of the sources' flags, again each time one of them changes (a source without a value counts as false). */
class BitOperationLiveData(private val operation: Operation, private vararg val sources: LiveData<Boolean>) : MediatorLiveData<Boolean>() {
    /** Combines the flags. */
    fun interface Operation {
        fun apply(flags: List<Boolean>): Boolean
    }

    /** True when any flag is. */
    class OrOperation : Operation {
        override fun apply(flags: List<Boolean>) = flags.any { it }
    }

    init {
        for (source in sources) {
            addSource(source) { value = operation.apply(sources.map { it.value == true }) }
        }
    }
}
