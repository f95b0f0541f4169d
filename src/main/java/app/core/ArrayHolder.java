package app.core;

import androidx.lifecycle.MutableLiveData;

/**
 * A value that observers follow, set from any thread.
 */
public class ArrayHolder<T> extends MutableLiveData<T> {
    public ArrayHolder() {
        super();
    }

    public ArrayHolder(T value) {
        super(value);
    }
}
