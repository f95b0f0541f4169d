/*
 * Builds form checks as LiveData: each public method wraps a source in a MediatorLiveData that
 * recomputes a boolean on every emission, so a result has no value until its source first emits. A
 * null value fails every check except equalTo with an expected value of null.
 */
package de.talnolor.utils.livedata;

import android.util.Patterns;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import java.util.Objects;

/**
 * Checks of form values: each gives a LiveData that is true while the value passes.
 */
public final class Validation {
    private Validation() {
    }

    private interface Check<T> {
        boolean passes(T value);
    }

    private static <T> LiveData<Boolean> check(LiveData<T> source, Check<T> check) {
        MediatorLiveData<Boolean> result = new MediatorLiveData<>();
        result.addSource(source, value -> result.setValue(check.passes(value)));
        return result;
    }

    public static LiveData<Boolean> isEmail(LiveData<String> source) {
        return check(source, value -> value != null && Patterns.EMAIL_ADDRESS.matcher(value).matches());
    }

    public static LiveData<Boolean> notEmpty(LiveData<?> source) {
        return check(source, value -> value != null && !value.toString().isEmpty());
    }

    /** Between min and max characters, letters, spaces, hyphens and apostrophes only when alphabetic. */
    public static LiveData<Boolean> lengthAndAlphabetic(LiveData<String> source, int min, int max, boolean alphabetic) {
        // The minimum is checked on the trimmed text but the maximum on the whole text, so with
        // min 3 and max 5, "  ab " fails (2 after trimming).
        return check(source, value -> value != null && value.trim().length() >= min && value.length() <= max
                && (!alphabetic || value.matches("[\\p{L} '-]*")));
    }

    public static <T> LiveData<Boolean> equalTo(LiveData<T> source, T expected) {
        return check(source, value -> Objects.equals(value, expected));
    }
}
