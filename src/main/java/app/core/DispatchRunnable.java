/*
 * Packs eleven unrelated deferred actions into one Runnable. kind selects the action, and the
 * three Object slots hold its arguments, which that branch casts to the types it expects. Callers
 * must therefore fill the slots in the order each branch reads them. Kinds 0 to 9 have their own
 * branches, and every other value runs the failure forwarding in default.
 */
package app.core;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import de.talnolor.spf.R;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.ui.view.SettingsButton;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.UiUtils;

import java.util.concurrent.Executor;

import org.matomo.sdk.extra.InstallReferrerReceiver;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public DispatchRunnable(Object obj, Object obj2, Object obj3, int kind) {
        this.kind = kind;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                CameraSessionHolder cameraSessionHolder = (CameraSessionHolder) this.first;
                Executor executor = (Executor) this.second;
                CameraStateListener cameraStateListener = (CameraStateListener) this.third;
                // The listener is added, and its executor is stored under the listener as key, on
                // whatever thread runs this task.
                CameraSessionHolder.ListenerSets listenerSets = cameraSessionHolder.listenerSets;
                listenerSets.listeners.add(cameraStateListener);
                listenerSets.executors.put(cameraStateListener, executor);
                return;
            case 1:
                CameraImpl cameraImpl = (CameraImpl) this.first;
                String useCaseId = (String) this.second;
                UseCase useCase = (UseCase) this.third;
                cameraImpl.getClass();
                cameraImpl.debugLog("Use case " + useCaseId + " RESET");
                // The attach state is updated before the use cases are refreshed and the session
                // config is rebuilt, so both see the reset use case. A session is reopened only
                // when the camera state equals 4.
                cameraImpl.attachState.update(useCaseId, useCase);
                cameraImpl.refreshUseCases();
                cameraImpl.updateSessionConfig();
                if (cameraImpl.state == 4) {
                    cameraImpl.openSession();
                    return;
                }
                return;
            case 2:
                ObserverSwitcher switcher = (ObserverSwitcher) this.first;
                ObserverSwitcher.Relay previousRelay = (ObserverSwitcher.Relay) this.second;
                ObserverSwitcher.Relay nextRelay = (ObserverSwitcher.Relay) this.third;
                // previousRelay is null on the first switch. Removing it before adding nextRelay
                // means the old relay no longer receives values once the new one observes.
                if (previousRelay != null) {
                    switcher.liveData.removeObserver(previousRelay);
                }
                switcher.liveData.observeForever(nextRelay);
                return;
            case 3:
                ActionHost actionHost = (ActionHost) this.first;
                Action action = (Action) this.second;
                ActionTarget actionTarget = (ActionTarget) this.third;
                actionHost.getClass();
                // The host and target are only null-checked, through getClass, around the action
                // call.
                action.invoke();
                actionTarget.getClass();
                throw null;
            case 4:
                NotificationTargetScreen screen = (NotificationTargetScreen) this.first;
                String aboId = (String) this.second;
                String notificationAction = (String) this.third;
                int screenId = NotificationTargetScreen.SCREEN_ID;
                screen.getClass();
                // An unknown subscription id yields null and the branch does nothing. Otherwise
                // the action string picks which screen task is posted to the UI thread, and any
                // other action is ignored.
                AboReference abo = PushRepository.getInstance().getAbo(aboId);
                if (abo != null) {
                    notificationAction.getClass();
                    if (!notificationAction.equals("de.talnolor.notification.NotificationAction.SHOW_SUBSCRIPTION_MESSAGES")) {
                        if (notificationAction.equals("de.talnolor.notification.NotificationAction.SHOW_CONNECTION_DETAILS")) {
                            AppUtils.runOnUiThread(new DispatchRunnable3(29, screen, abo));
                            return;
                        }
                        return;
                    }
                    AppUtils.runOnUiThread(new TaskRunnable2(29, screen, abo));
                    return;
                }
                return;
            case 5:
                Fragment reminderFragment = (ReminderDialogFragment) this.first;
                String message = (String) this.second;
                ReminderBuilder reminderBuilder = (ReminderBuilder) this.third;
                int dialogId = ReminderDialogFragment.DIALOG_ID;
                // requireContext throws IllegalStateException if the fragment is not attached. The
                // OK string is paired with AlertSelectionListener kind 2, carrying the fragment
                // and reminder builder, and the cancel string has no listener.
                AlertDialog.Builder builder = new AlertDialog.Builder(reminderFragment.requireContext());
                builder.a.d = message;
                builder.k(R.string.haf_ok, new AlertSelectionListener(2, reminderFragment, reminderBuilder));
                builder.f(R.string.haf_cancel, null);
                builder.o();
                return;
            case 6:
                ConnectionDetailsScreen.ProgressCallback progressCallback = (ConnectionDetailsScreen.ProgressCallback) this.first;
                Dialog dialog = (ProgressDialog) this.second;
                CharSequence text = (CharSequence) this.third;
                progressCallback.getClass();
                // The progress dialog is dismissed before the toast, which takes its context from
                // the callback's outer object.
                dialog.dismiss();
                UiUtils.showToast(progressCallback.outer.getContext(), text);
                return;
            case 7:
                FragmentProgressCallback fragmentCallback = (FragmentProgressCallback) this.first;
                Dialog progressDialog = (ProgressDialog) this.second;
                CharSequence toastText = (CharSequence) this.third;
                fragmentCallback.getClass();
                // Same as kind 6, except that the toast context comes from requireContext, which
                // throws if the fragment is detached.
                progressDialog.dismiss();
                UiUtils.showToast(fragmentCallback.fragment.requireContext(), toastText);
                return;
            case 8:
                SettingsFragment settingsFragment = (SettingsFragment) this.first;
                SettingsFragment.SettingsItem settingsItem = (SettingsFragment.SettingsItem) this.second;
                SettingsButton settingsButton = (SettingsButton) this.third;
                int defaultValue = SettingsFragment.DEFAULT_VALUE;
                settingsFragment.getClass();
                // Only the static binder does the work; the fragment instance is just
                // null-checked.
                SettingsFragment.bindSettingsButton(settingsItem, settingsButton);
                return;
            case 9:
                Context context = (Context) this.first;
                String referrerExtras = (String) this.second;
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.third;
                String receiverTag = InstallReferrerReceiver.a;
                // apply queues the preference write asynchronously. finish must still follow,
                // because it ends the asynchronous broadcast handling held by this PendingResult.
                AnalyticsStore.getInstance(context.getApplicationContext()).preferences.edit().putString("referrer.extras", referrerExtras).apply();
                TagLogger.forTag(InstallReferrerReceiver.a).debug("Stored Google Play referrer extras: %s", referrerExtras);
                pendingResult.finish();
                return;
            default:
                FailureForwarder failureForwarder = (FailureForwarder) this.first;
                FailureListener failureListener = (FailureListener) this.second;
                Throwable throwable = (Throwable) this.third;
                // Any kind below 0 or above 9 lands here and reports the throwable to the listener
                // on behalf of the forwarder's outer object.
                failureListener.onFailure(failureForwarder.outer, throwable);
                return;
        }
    }
}
