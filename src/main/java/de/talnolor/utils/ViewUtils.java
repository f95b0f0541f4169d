package de.talnolor.utils;

import android.view.View;
import android.widget.TextView;

/**
 * Null-tolerant helpers for showing, hiding and styling views.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** Shows the view, or hides it as GONE. A null view is ignored. */
    public static void setVisible(View view, boolean visible) {
        setVisible(view, visible, View.GONE);
    }

    /** Shows the view, or hides it with the given visibility (GONE or INVISIBLE). */
    public static void setVisible(View view, boolean visible, int hiddenVisibility) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : hiddenVisibility);
        }
    }

    /** Applies a text appearance style resource to the text view. */
    public static void setTextAppearance(TextView view, int textAppearance) {
        if (view != null) {
            view.setTextAppearance(textAppearance);
        }
    }

    /** Sets the text of the view, if there is a view. */
    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /** Sets the text and shows the view only when the text is not empty. */
    public static void setTextAndVisibility(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
            setVisible(view, text != null && text.length() > 0);
        }
    }

    /** Sets the text and shows the view only when visible is true. */
    public static void setTextAndVisible(TextView view, CharSequence text, boolean visible) {
        if (view != null) {
            view.setText(text);
            setVisible(view, visible);
        }
    }
}
