package app.core;

import android.os.CountDownTimer;

/**
 * Counts down the validity of a one-time code in its dialog, each second; at the end the code has
 * expired.
 */
public final class OtpCountDownTimer extends CountDownTimer {
    public final OtpDialog dialog;

    public OtpCountDownTimer(OtpDialog dialog, long validForMillis) {
        super(validForMillis, 1000L);
        this.dialog = dialog;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long seconds = millisUntilFinished / 1000L;
        dialog.countdownText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public void onFinish() {
        dialog.countdownText.setText(de.talnolor.spf.R.string.haf_dimp_otp_dialog_expired);
        dialog.submitButton.setEnabled(false);
    }
}
