/*
 * Dialog click handler whose int code picks the action at click time. Code 0 passes false to
 * DialogSettings.setEnabled for the stored context, and any other code hands the dialog and
 * pressed button to PlatformKit.onLocationServiceDialogClick.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;

import de.talnolor.platform.PlatformKit;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final int type;

    public DialogClickListener2(int i, Context context) {
        this.type = i;
        this.context = context;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                DialogSettings.setEnabled(this.context, false);
                return;
            default:
                PlatformKit.onLocationServiceDialogClick(this.context, dialogInterface, i);
                return;
        }
    }

    public final Context context;
}
