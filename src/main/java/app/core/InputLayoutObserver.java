package app.core;

import android.widget.EditText;

import androidx.lifecycle.Observer;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Kind 1: shows the message of the username check on the username field once something is typed.
 */
public final class InputLayoutObserver implements Observer<String> {
    public final DimpRegistrationFragment fragment;
    public final TextInputLayout layout;
    public final EditText editText;
    public final int kind;

    public InputLayoutObserver(DimpRegistrationFragment fragment, TextInputLayout layout, EditText editText, int kind) {
        this.fragment = fragment;
        this.layout = layout;
        this.editText = editText;
        this.kind = kind;
    }

    @Override
    public void onChanged(String message) {
        layout.setError(editText.getText().length() > 0 ? message : null);
    }
}
