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
    /** Sets the listener on the view, if the layout has it. */
    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public static void setVisibleOrGone(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    /** As setTextAndVisibility, with the text's description for screen readers. */
    public static void setTextAndVisibility(TextView view, CharSequence text, CharSequence description) {
        setTextAndVisibility(view, text);
        if (view != null) {
            view.setContentDescription(description);
        }
    }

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

    /** Shows the drawable in the view, which is hidden while there is none. */
    public static void setImageDrawable(android.widget.ImageView view, android.graphics.drawable.Drawable drawable) {
        if (view != null) {
            view.setImageDrawable(drawable);
            setVisible(view, drawable != null);
        }
    }

    /** Sets the text and shows the view only when visible is true. */
    public static void setTextAndVisible(TextView view, CharSequence text, boolean visible) {
        if (view != null) {
            view.setText(text);
            setVisible(view, visible);
        }
    }

    /** The view with this id below root; throws IllegalArgumentException naming the id when there is none. */
    public static <T extends View> T hafRequireViewById(View root, int id) {
        T view = root.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("ID " + root.getResources().getResourceName(id) + " does not reference a View inside this View");
        }
        return view;
    }

    /** Removes the view from its parent, if it has one, so it can be added elsewhere; returns the view. */
    public static <T extends View> T stripFromParent(T view) {
        if (view != null && view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /** Runs the action once, after the view's next layout pass. */
    public static void afterLayout(final View view, final Runnable action) {
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                action.run();
            }
        });
        view.requestLayout();
    }

    /** Gives the view the theme's background of a clickable item (the press shows). */
    public static void setClickableViewBackground(View view) {
        android.util.TypedValue value = new android.util.TypedValue();
        if (view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
            view.setBackgroundResource(value.resourceId);
        }
    }

    /** Whether the view is there and visible. */
    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
