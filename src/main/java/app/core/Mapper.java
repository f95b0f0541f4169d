package app.core;

import androidx.arch.core.util.Function;

/**
 * Maps the value of a LiveData to a derived value.
 */
public interface Mapper<I, O> extends Function<I, O> {
}
