/*
 * Forwards each finished text edit to the TextInputLayout it was built with. After every change it
 * calls the layout's w with the negation of P0 and false. It then passes the new text length to p
 * when t is set and to x when A is set. The before-change and on-change hooks do nothing.
 */
package app.core;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

public final class TextInputWatcher implements TextWatcher {
    public final TextInputLayout layout;

    public TextInputWatcher(TextInputLayout textInputLayout) {
        this.layout = textInputLayout;
    }

    public final void afterTextChanged(Editable editable) {
        TextInputLayout textInputLayout = this.layout;
        textInputLayout.w(!textInputLayout.P0, false);
        if (textInputLayout.t) {
            textInputLayout.p(editable.length());
        }
        if (textInputLayout.A) {
            textInputLayout.x(editable.length());
        }
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
