package de.talnolor.utils.livedata;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Binds views to live data for as long as the owner lives.
 */
public final class BindingUtils {
    private BindingUtils() {
    }

    /** The text view shows the current text. */
    public static void bindText(TextView view, LifecycleOwner owner, LiveData<? extends CharSequence> text) {
        if (view == null) {
            return;
        }
        text.observe(owner, value -> view.setText(value));
    }

    /** The button shows the flag and sets it when it is checked or unchecked. */
    public static void bindCompoundButton(CompoundButton button, LifecycleOwner owner, MutableLiveData<Boolean> checked) {
        checked.observe(owner, value -> button.setChecked(Boolean.TRUE.equals(value)));
        button.setOnCheckedChangeListener((view, isChecked) -> checked.setValue(isChecked));
    }

    /** The view shows while the value is not null. */
    public static void bindVisibleOrGoneOnNull(View view, LifecycleOwner owner, LiveData<?> data) {
        if (view == null) {
            return;
        }
        data.observe(owner, value -> view.setVisibility(value != null ? View.VISIBLE : View.GONE));
    }

    /** The view shows while the flag is true. */
    public static void bindVisibleOrGone(View view, LifecycleOwner owner, LiveData<Boolean> visible) {
        if (view == null) {
            return;
        }
        visible.observe(owner, value -> view.setVisibility(Boolean.TRUE.equals(value) ? View.VISIBLE : View.GONE));
    }

    /** The edit text shows the current text; what the user types goes to onChanged. */
    public static void bindEditText(android.widget.EditText view, LifecycleOwner owner, LiveData<String> text,
                                    androidx.core.util.Consumer<String> onChanged) {
        text.observe(owner, value -> {
            if (value != null && !value.contentEquals(view.getText())) {
                view.setText(value);
            }
        });
        view.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(android.text.Editable editable) {
                onChanged.accept(editable.toString());
            }
        });
    }

    /** The image view shows the current drawable. */
    public static void bindDrawable(android.widget.ImageView view, LifecycleOwner owner,
                                    LiveData<? extends android.graphics.drawable.Drawable> drawable) {
        drawable.observe(owner, view::setImageDrawable);
    }

    /** The view is enabled while the flag is true. */
    public static void bindEnabled(View view, LifecycleOwner owner, LiveData<Boolean> enabled) {
        enabled.observe(owner, value -> view.setEnabled(Boolean.TRUE.equals(value)));
    }
}
