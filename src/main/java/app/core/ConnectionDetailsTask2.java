/*
 * Runnable that does one of two jobs for a connection details screen, chosen by mode. Mode 0
 * checks whether extra details apply and posts a UI task if so; any other mode starts a background
 * task with a progress dialog.
 */
package app.core;

import android.app.ProgressDialog;

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ConcurrencyUtils;

public final class ConnectionDetailsTask2 implements Runnable {
    /**
     * 0 selects the section check; every other value takes the default branch.
     */
    public final int mode;
    public final ConnectionDetailsScreen screen;
    public final Connection connection;

    public ConnectionDetailsTask2(ConnectionDetailsScreen connectionDetailsScreen, Connection connection, int i) {
        this.mode = i;
        this.screen = connectionDetailsScreen;
        this.connection = connection;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        ConnectionDetailsScreen connectionDetailsScreen = this.screen;
        Connection connection = this.connection;
        switch (i) {
            case 0:
                // Set once any section is not a walk
                boolean z2 = false;
                // With sections [walk, train, walk] the flag turns true at the train and stays
                // true; all walks or zero sections leave it false.
                for (int i4 = 0; i4 < connection.getSectionCount(); i4++) {
                    if (!z2 && connection.sectionAt(i4) instanceof ConSectionWalk) {
                        z2 = false;
                    } else {
                        z2 = true;
                    }
                }
                // Feature 1 must be enabled in remote config and the screen must hold request
                // parameters.
                boolean z3 = AppSettings.remoteConfig.isFeatureEnabled(1) && connectionDetailsScreen.requestParams != null;
                if (z3 && z2) {
                    // The follow-up work is posted to the UI thread rather than run here.
                    AppUtils.runOnUiThread(new ConnectionDetailsUiTask(0, connectionDetailsScreen, connection));
                }
                return;
            default:
                // The dialog is built here, on the calling thread, and handed to the background
                // task.
                ProgressDialog progressDialog = new ProgressDialog(connectionDetailsScreen.requireContext());
                ConcurrencyUtils.runOnBackgroundThread(new ConnectionAboTask(connectionDetailsScreen, connection, progressDialog));
                return;
        }
    }
}
