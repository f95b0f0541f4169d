package app.core;

import androidx.lifecycle.MediatorLiveData;

/**
 * A state that follows other LiveData sources, or that its owner sets.
 */
public class MutableState<T> extends MediatorLiveData<T> {
}
