package app.core;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.textfield.TextInputLayout;

import de.talnolor.utils.DummyTextWatcher;
import de.talnolor.utils.livedata.BindingUtils;

/**
 * Base of the account's form screens: it binds the form's views to the values of their view model
 * for as long as the screen's view lives.
 */
public class DimpScreen extends BaseFragment {
    /** Set once the screen has made its view model. */
    public boolean initialized;

    /** The field shows the value and writes what is typed into it. */
    public void bindText(EditText field, MutableLiveData<String> value) {
        value.observe(getViewLifecycleOwner(), text -> {
            if (text != null && !text.equals(field.getText().toString())) {
                field.setText(text);
            }
        });
        field.addTextChangedListener(new DummyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                value.setValue(editable.toString());
            }
        });
    }

    /** The layout shows its error while errors are shown and the value is not valid. */
    public void bindInputError(TextInputLayout layout, LiveData<Boolean> valid, LiveData<Boolean> showErrors) {
        Runnable update = () -> layout.setError(Boolean.TRUE.equals(showErrors.getValue()) && !Boolean.TRUE.equals(valid.getValue())
                ? getString(de.talnolor.spf.R.string.haf_dimp_registration_invalid_input) : null);
        valid.observe(getViewLifecycleOwner(), value -> update.run());
        showErrors.observe(getViewLifecycleOwner(), value -> update.run());
    }

    public void bindVisibility(View view, LiveData<Boolean> visible) {
        BindingUtils.bindVisibleOrGone(view, getViewLifecycleOwner(), visible);
    }

    public void bindEnabled(View view, LiveData<Boolean> enabled) {
        enabled.observe(getViewLifecycleOwner(), value -> view.setEnabled(Boolean.TRUE.equals(value)));
    }
}
