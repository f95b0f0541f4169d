package app.core.storage;

/** A named store of a view's state that outlives the view (StateStore.getStore). */
public interface StateStorage {
}
