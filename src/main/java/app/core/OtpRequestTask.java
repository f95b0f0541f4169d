/*
 * Runs a one-time-password flow for a contact: in the background it asks the OtpService to create
 * an OTP, while an OtpDialog shows loading and then a countdown for the code's validity. The
 * constructor builds and words the dialog, onPreExecute shows it, and onPostExecute either stores
 * the transaction reference and starts the countdown or dismisses the dialog and reports the
 * error. StatefulRequestTask sends contact and token through requestData and passes a successful
 * result to showResult. Both tasks hold the context weakly and stop if it is gone; showError
 * rewrites ISO timestamps in server messages into a short local format.
 */
package app.core;

import android.content.Context;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.cloud.model.DimpOTPCreationRequestData;
import de.talnolor.cloud.model.DimpOTPCreationResultData;
import de.talnolor.cloud.model.DimpStatefulResultData;
import de.talnolor.dimp.views.DimpCircularProgressBar;
import de.talnolor.spf.R;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class OtpRequestTask<T extends DimpStatefulResultData> extends AsyncTask<Void, Void, DimpOTPCreationResultData> {

    private static final String LOG_TAG = "InitRegistration";

    /**
     * Supplies the network calls and the result display for both steps of the flow.
     */
    public final OtpService<T> callback;

    public final String email;

    public final String mobile;

    public final OtpListener listener;

    /**
     * Created in the constructor and reused by onPreExecute and onPostExecute.
     */
    public OtpDialog dialog;
    /**
     * Held weakly so a pending request does not keep a closed screen alive; a cleared reference
     * ends the callbacks early.
     */
    public final WeakReference<Context> contextRef;
    /**
     * Set only when OTP creation succeeds; null until then.
     */
    public String transactionRef;
    public DimpOTPCreationRequestData.Type otpType;

    /**
     * Group 1 is the date-time including any fraction, group 2 is the fraction with its '.' or ','
     * separator, and group 3 is an offset such as +02, -05:30 or Z, or empty.
     */
    public static final Pattern isoDatePattern = Pattern.compile(
            "\\b(\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}([.,]\\d+)?)((?:[-+]\\d{2}(?::\\d{2})?)|Z?)\\b"
    );

    /**
     * Assigned as the dialog's listener, carrying the context the dialog was created with and the
     * enclosing task.
     */
    public final class DialogContextListener implements OtpDialog.Listener {

        public final Context context;
        public final OtpRequestTask<T> task = OtpRequestTask.this;

        public DialogContextListener(final Context context) {
            this.context = context;
        }


    }

    /**
     * Without a response, or without an exception on it (for example when the request failed and
     * returned null), a generic server-error message is shown instead of details.
     */
    public static void showError(final Context context,
                                 final DimpStatefulResultData response) {
        if (response != null && response.getException() != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.haf_error_caption);
            final String errorMessage = response.getException().getErrorMessage();
            // A null error message leaves the dialog without body text; otherwise timestamps are
            // rewritten first.
            builder.setMessage(errorMessage != null ? replaceIsoDates(errorMessage) : null);
            builder.show();
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.haf_error_caption);
            builder.setMessage(R.string.haf_dimp_server_error);
            builder.show();
        }
    }

    /**
     * Rebuilds the message with appendReplacement and appendTail, so text between matches is
     * copied unchanged.
     */
    private static String replaceIsoDates(final String message) {
        final Matcher m = isoDatePattern.matcher(message);
        StringBuffer buffer = new StringBuffer();
        while (m.find()) {
            String dateText = m.group(1);
            // The parse pattern always expects ".SSS", so a timestamp without a fraction gets
            // ".000", and any other fraction is cut or padded to three digits.
            if (TextUtils.isEmpty(m.group(2))) {
                dateText+=".000";
            } else {
                // The fraction is padded with zeros and cut to three digits: ".5" gives "500", and
                // ",123456" gives "123".
                final String fraction = (m.group(2).substring(1) + "00").substring(0, 3);
                dateText = dateText.substring(0, dateText.length() - m.group(2).length()) + "." + fraction;
            }
            // The Z in the parse pattern expects an offset like +0200, so Z becomes +0000 and
            // colons are dropped, e.g. +05:30 becomes +0530; an empty offset stays empty.
            String offsetText = m.group(3).replace("Z", "+00:00").replace(":","");
            Date date = null;
            try {
                // A timestamp without an offset cannot satisfy the trailing Z, so parsing throws;
                // the failure is logged, appendReplacement is skipped and the timestamp stays in
                // the message as written.
                date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(dateText+offsetText);
                // Formatted in the device's default time zone, so the displayed time is local.
                final String replacement = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(
                        date);
                m.appendReplacement(buffer, replacement);
            } catch (ParseException e) {
                Log.w(LOG_TAG, "Unable to parse date "+dateText+offsetText, e);
            }
        }
        m.appendTail(buffer);

        return buffer.toString();
    }


    /**
     * Second step of the flow: it submits contact and token and uses the given dialog for its
     * loading state and dismissal.
     */
    public static final class StatefulRequestTask<T extends DimpStatefulResultData> extends AsyncTask<Void, Void, T> {

        public final String contact;
        public final OtpService<T> callback;
        public final String token;
        public final OtpDialog dialog;
        public final WeakReference<Context> contextRef;

        public StatefulRequestTask(final Context context,
                                   final OtpDialog dialog,
                                   final OtpService<T> callback,
                                   final String contact,
                                   final String token) {
            this.contextRef = new WeakReference<>(context);
            this.dialog = dialog;
            this.contact = contact;
            this.callback = callback;
            this.token = token;
        }

        @Override
        public void onPreExecute() {
            this.dialog.setLoading(true);
        }

        @Override
        public T doInBackground(Void... args) {
            T response = null;
            try {
                // A ResponseException2 is logged and turns into a null response, which
                // onPostExecute shows as a generic error.
                response = this.callback.requestData(this.contact, this.token);
            } catch (DimpRtaClient.ResponseException2 e) {
                Log.e(LOG_TAG, "Request error", e);
            }
            return response;
        }

        @Override
        public void onPostExecute(final T response) {
            final Context context = this.contextRef.get();
            // If the context has been collected, the dialog is left as it is, including its
            // loading state.
            if (context == null) {
                return;
            }
            this.dialog.setLoading(false);
            // Status code 0 is the only success case; any other status or a null response shows an
            // error and keeps the dialog open.
            if (response != null && response.getStatusCode() == 0) {
                this.dialog.dismiss();
                this.callback.showResult(context, response);
            } else {
                showError(context, response);
            }
        }

    }

    /**
     * Listener for a MobileNumberDialog, holding that dialog and the enclosing task.
     */
    public final class DialogHandler implements MobileNumberDialog.Listener {

        public final MobileNumberDialog dialog;
        public final OtpRequestTask<T> outer = OtpRequestTask.this;

        public DialogHandler(final MobileNumberDialog dialog) {
            this.dialog = dialog;
        }

    }

    public OtpRequestTask(final Context context,
                          final OtpService<T> callback,
                          final String email,
                          final String mobile,
                          final DimpOTPCreationRequestData.Type otpType) {
        // Without a listener, the change-mobile link stays hidden.
        this(context, callback, email, mobile, otpType, null);
    }

    public OtpRequestTask(final Context context,
                          final OtpService<T> callback,
                          final String email,
                          final String mobile,
                          final DimpOTPCreationRequestData.Type otpType,
                          final OtpListener listener) {
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
        this.email = email;
        this.mobile = mobile;
        this.otpType = otpType;
        this.listener = listener;
        // A listener makes the contact changeable, which reveals the change-mobile link further
        // down.
        boolean changeable = listener != null;
        OtpDialog dialog = new OtpDialog(context);

        dialog.listener = new DialogContextListener(context);
        // Email wording takes precedence when both contacts are given; with neither, the message
        // texts keep their defaults.
        if (email != null) {
            if (dialog.messageText1 != null) {
                dialog.messageText1.setText(R.string.haf_dimp_otp_dialog_text1_email);
            }
            if (dialog.messageText2 != null) {
                dialog.messageText2.setText(R.string.haf_dimp_otp_dialog_text2_email);
            }
            if (dialog.contactText != null) {
                dialog.contactText.setText(email);
            }
        } else if (mobile != null) {
            if (dialog.messageText1 != null) {
                dialog.messageText1.setText(R.string.haf_dimp_otp_dialog_text1_mobile);
            }
            if (dialog.messageText2 != null) {
                dialog.messageText2.setText(R.string.haf_dimp_otp_dialog_text2_mobile);
            }
            if (dialog.contactText != null) {
                // Mobile numbers are shown with a leading '+', e.g. 4917 becomes +4917 while +4917
                // stays as it is.
                dialog.contactText.setText(mobile.charAt(0) == '+' ? mobile : "+" + mobile);
            }
        }
        // The title follows otpType, independently of which contact filled the texts.
        if (this.otpType == DimpOTPCreationRequestData.Type.EMAIL) {
            dialog.setTitle(R.string.haf_dimp_otp_dialog_title_email);
        } else if (this.otpType == DimpOTPCreationRequestData.Type.MOBILE) {
            dialog.setTitle(R.string.haf_dimp_otp_dialog_title_mobile);
        }
        if (changeable) {
            final TextView changeMobileLink = (TextView) dialog.contentView.findViewById(de.talnolor.android.R.id.dimp_text_change_mobile);
            if (changeMobileLink != null) {
                changeMobileLink.setVisibility(View.VISIBLE);
                // Underlined so the link reads as a tappable action.
                changeMobileLink.setPaintFlags(changeMobileLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                changeMobileLink.setOnClickListener(new CountryCodeClickListener(dialog));
            }
        }
        this.dialog = dialog;
    }

    @Override
    public void onPreExecute() {
        final Context context = this.contextRef.get();
        if (context == null) {
            // Once cancelled, AsyncTask does not call onPostExecute, so the dialog is never shown.
            this.cancel(false);
            return;
        }
        this.dialog.show();
        this.dialog.setLoading(true);
    }

    @Override
    public DimpOTPCreationResultData doInBackground(Void... args) {
        DimpOTPCreationResultData response = null;
        try {
            // Exceptions are logged and become a null response, which onPostExecute handles as a
            // failure.
            response = this.callback.createOtp();
        } catch (DimpRtaClient.ResponseException2 e) {
            Log.e(LOG_TAG, "cannot start OTP flow", e);
        }
        return response;
    }

    @Override
    public void onPostExecute(final DimpOTPCreationResultData response) {
        final Context context = this.contextRef.get();
        if (context == null) {
            return;
        }
        this.dialog.setLoading(false);
        if (response != null && response.getStatusCode() == 0) {
            // Kept so that a later step can refer to this OTP.
            this.transactionRef = response.getOtpData().getTransactionRef();
            long validForMillis = response.getOtpData().getValidFor();
            // restart the countdown and let the progress bar follow it
            final OtpDialog dialog = this.dialog;
            // Any previous countdown is cancelled first, so a repeated request does not leave two
            // timers updating the dialog.
            final CountDownTimer timer = dialog.countdownTimer;
            if (timer != null) {
                timer.cancel();
            }
            dialog.countdownTimer = new OtpCountDownTimer(dialog, validForMillis);
            dialog.countdownTimer.start();
            final DimpCircularProgressBar progressBar = dialog.progressBar;
            if (progressBar != null) {
                progressBar.spinning = true;
                // remaining equals validForMillis clamped at zero, so for a non-negative validity
                // startTime is the current time and the bar starts at full length; e.g. 300000 ms
                // gives max 300000 and startTime now.
                final long remaining = Math.max(Math.min(validForMillis, validForMillis), 0L);
                progressBar.startTime = System.currentTimeMillis() - (validForMillis - remaining);
                progressBar.setMax((int) validForMillis);
                progressBar.invalidate();
            }
        } else {
            // On failure the dialog is closed before the error is shown, unlike
            // StatefulRequestTask, which keeps it open.
            this.dialog.dismiss();
            showError(context, response);
        }
    }

    /**
     * createOtp and requestData run on the background thread inside doInBackground; showResult
     * runs on the main thread from onPostExecute after a success.
     */
    public interface OtpService<T extends DimpStatefulResultData> {

        DimpOTPCreationResultData createOtp()
                throws DimpRtaClient.ResponseException2;

        T requestData(String otp, String transactionRef)
                throws DimpRtaClient.ResponseException2;

        void showResult(Context context, T response);
    }

    /**
     * Has no methods; a non-null instance only enables the change-mobile link.
     */
    public interface OtpListener {

    }

}
