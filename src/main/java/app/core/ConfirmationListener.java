package app.core;

/**
 * The answer to a question dialog: onResult with the choice, onCancel when the dialog was left
 * without one.
 */
public interface ConfirmationListener {
    void onResult(boolean confirmed);

    void onCancel();
}
