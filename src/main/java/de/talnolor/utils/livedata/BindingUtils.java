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

    /** The view is enabled while the data holds true. */
    public static void bindEnabled(View view, LifecycleOwner owner, LiveData<Boolean> enabled) {
        if (view == null) {
            return;
        }
        enabled.observe(owner, value -> view.setEnabled(Boolean.TRUE.equals(value)));
    }
}
