package app.core;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Moves the focus to the next field on the right once an edit text is filled up to its maximum
 * length, as in the one-digit fields of a code entry; fields without a maximum keep the focus.
 */
public final class FocusDelegateTextWatcher implements TextWatcher {
    public final EditText editText;

    public FocusDelegateTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int max = -1;
        for (InputFilter filter : editText.getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                max = ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        if (max > 0 && s.length() >= max && editText.hasFocus()) {
            View next = editText.focusSearch(View.FOCUS_RIGHT);
            if (next != null) {
                next.requestFocus(View.FOCUS_RIGHT);
            }
        }
    }
}
