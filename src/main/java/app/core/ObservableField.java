package app.core;

/**
 * A form value that its screen binds to a view: the view writes it, observers follow it.
 */
public class ObservableField<T> extends ArrayHolder<T> {
    public ObservableField() {
        super();
    }

    public ObservableField(T value) {
        super(value);
    }
}
