/*
 * Tracks username availability. Each username change runs local format rules and posts INVALID if
 * any rule fails; otherwise it resets the state to UNKNOWN and schedules a server check 1.5
 * seconds later on a background thread. A newer change cancels the pending check, so only the last
 * edit within that delay reaches the server. The check posts AVAILABLE, NOT_AVAILABLE or
 * NETWORK_ERROR.
 */
package app.core;

import android.util.Log;

import androidx.lifecycle.LiveData;

import de.talnolor.spf.R;
import de.talnolor.utils.livedata.MultiMapLiveData;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Tracks whether the entered username is available while typing
 */
public final class UsernameAvailabilityState extends MutableState<UsernameAvailabilityState.UsernameState> {
    public final DimpCloudManager accountService;
    public final LiveData<String> username;
    public final MultiMapLiveData validation; // LiveData that updates if the entered username changes
    public final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
    public ScheduledFuture<?> pendingCheck;

    public UsernameAvailabilityState(DimpCloudManager accountService, ArrayHolder username) {
        this.accountService = accountService;
        // Because core thread timeout is allowed, the single worker thread ends after 10 idle
        // seconds instead of living as long as this object.
        executor.setKeepAliveTime(10, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);
        setValue(UsernameState.UNKNOWN);
        this.username = username;
        validation = new MultiMapLiveData<>(new UsernameValidator(), username);
    }

    public final class AvailabilityCheck implements Runnable {
        public final String username;

        public AvailabilityCheck(String username) {
            this.username = username;
        }

        @Override
        public final void run() {
            // This will be executed 1.5 seconds after the last change to the username
            UsernameState result;
            try {
                boolean available = !accountService.userExists(username);
                result = available ? UsernameState.AVAILABLE : UsernameState.NOT_AVAILABLE;
            } catch (DimpRtaClient.ResponseException2 | ServiceException e) {
                Log.e("DimpUsernameCheck", "Cannot check username for availability", e);
                result = UsernameState.NETWORK_ERROR;
            }

            // cancel(true) from a newer edit interrupts this thread, and this check then drops the
            // stale result.
            if (!Thread.currentThread().isInterrupted()) {
                postValue(result);
            }
        }
    }

    public final class UsernameValidator implements Mapper {
        @Override
        public final Object apply(Object o) {
            LiveData it = (LiveData) o;
            // Stop all pending checks
            if (pendingCheck != null) {
                pendingCheck.cancel(true);
            }

            // A LinkedHashMap keeps the rules in insertion order in the returned map, keyed by
            // message resource id, with whether each rule passed.
            final HashMap<Integer, Boolean> errorMap = new LinkedHashMap<>();
            if (username.getValue() != null) {
                errorMap.put(R.string.haf_dimp_username_info_dialog_message_step2, username.getValue().matches("^[a-zA-Z].*"));
                errorMap.put(R.string.haf_dimp_username_info_dialog_message_step3, username.getValue().matches("[a-zA-Z0-9.]{1,60}"));
                errorMap.put(R.string.haf_dimp_username_info_dialog_message_step1, username.getValue().length() >= 6);
            }
            // For "ab1" the first two rules pass but the length rule fails, so the state becomes
            // INVALID. A null username adds no entries and therefore counts as valid.
            if (errorMap.containsValue(false)) {
                // Invalid username
                postValue(UsernameState.INVALID);
            } else {
                // Valid username
                setValue(UsernameState.UNKNOWN);
                // The stored future is what the next change cancels.
                pendingCheck = executor.schedule(new AvailabilityCheck(username.getValue()), 1500, TimeUnit.MILLISECONDS);
            }
            return errorMap;
        }
    }

    public enum UsernameState {
        INVALID,
        UNKNOWN,
        AVAILABLE,
        NOT_AVAILABLE,
        NETWORK_ERROR
    }
}
