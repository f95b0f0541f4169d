/*
 * Non-cancellable progress dialog for logging out; showing it starts a background thread that runs
 * a LogoutTask given this dialog.
 */
package app.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import de.talnolor.spf.R;

public final class LogoutProgressDialog extends ProgressDialog {
    public Activity activity;

    public LogoutProgressDialog(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setMessage(this.getContext().getString(R.string.haf_process_logout));
    }

    @Override
    public final void show() {
        super.show();
        // The task is started only after the dialog is on screen, so the message is visible while
        // it runs.
        new Thread(new LogoutTask(this)).start();
    }
}
