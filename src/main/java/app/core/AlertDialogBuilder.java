/*
 * Wraps an AlertDialog.Builder: each setter passes its value on to the builder and returns this
 * for chaining, and show() turns the collected settings into the dialog. The public second-button
 * fields are read only in show(), so they must be assigned before it. dismiss() acts on the dialog
 * that show() created.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

/**
 * Builds and shows an alert dialog, optionally with a content layout whose view is reachable as
 * {@link #dialogView} before the dialog shows.
 */
public class AlertDialogBuilder {
    public final Context context;
    public final AlertDialog.Builder builder;
    /** The inflated content layout, or null. */
    public View dialogView;
    public AlertDialog dialog;
    /** A second choice beside the one of {@link #setButton}, set before the dialog shows. */
    @StringRes
    public int secondButtonTextId;
    public View.OnClickListener secondButtonListener;

    public AlertDialogBuilder(Context context) {
        this(context, 0);
    }

    public AlertDialogBuilder(Context context, int themeResId) {
        this.context = context;
        // A theme of 0 means none was given, so the builder then uses the context's default dialog
        // theme.
        builder = themeResId != 0 ? new AlertDialog.Builder(context, themeResId) : new AlertDialog.Builder(context);
    }

    public AlertDialogBuilder setTitle(@StringRes int title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialogBuilder setMessage(@StringRes int message) {
        builder.setMessage(message);
        return this;
    }

    public AlertDialogBuilder setContentLayout(@LayoutRes int layout) {
        // The layout is inflated without a parent, so the dialog lays it out. The view exists as
        // soon as this returns, before show() is called.
        dialogView = LayoutInflater.from(context).inflate(layout, null, false);
        builder.setView(dialogView);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(@StringRes int text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public AlertDialogBuilder setNegativeButton(@StringRes int text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /** A choice of the dialog; the listener gets no view. */
    public AlertDialogBuilder setButton(@StringRes int text, View.OnClickListener listener) {
        // This uses the positive slot, so this method and setPositiveButton replace each other and
        // the last call wins.
        builder.setPositiveButton(text, (dialog, which) -> listener.onClick(null));
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        builder.setOnCancelListener(listener);
        return this;
    }

    public AlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        builder.setOnDismissListener(listener);
        return this;
    }

    public AlertDialog show() {
        // The check happens here rather than in a setter because the fields are public and may be
        // assigned at any time before show().
        if (secondButtonListener != null) {
            builder.setNeutralButton(secondButtonTextId, (dialog, which) -> secondButtonListener.onClick(null));
        }
        dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public void dismiss() {
        // Before show() there is no dialog yet, so a call then does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
