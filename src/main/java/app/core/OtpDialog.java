package app.core;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.dimp.views.DimpCircularProgressBar;

/**
 * The dialog that asks for a one-time code: it tells where the code went, takes its four digits,
 * shows how long the code stays valid and submits it through its listener.
 */
public class OtpDialog extends AlertDialog {

    /** Told through the dialog's buttons; OtpRequestTask's listener knows the task behind it. */
    public interface Listener {
    }

    public Listener listener;
    public final View contentView;
    public final TextView messageText1;
    public final TextView messageText2;
    public final TextView contactText;
    public final TextView countdownText;
    public final EditText firstDigit;
    public final EditText secondDigit;
    public final EditText thirdDigit;
    public final EditText fourthDigit;
    public final DimpCircularProgressBar progressBar;
    public final View loadingView;
    public final View submitButton;
    public CountDownTimer countdownTimer;

    public OtpDialog(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.dimp_dialog_otp, null, false);
        messageText1 = contentView.findViewById(de.talnolor.android.R.id.dimp_text_otp_message1);
        messageText2 = contentView.findViewById(de.talnolor.android.R.id.dimp_text_otp_message2);
        contactText = contentView.findViewById(de.talnolor.android.R.id.dimp_text_otp_contact);
        countdownText = contentView.findViewById(de.talnolor.android.R.id.dimp_text_otp_countdown);
        firstDigit = contentView.findViewById(de.talnolor.android.R.id.dimp_input_otp1);
        secondDigit = contentView.findViewById(de.talnolor.android.R.id.dimp_input_otp2);
        thirdDigit = contentView.findViewById(de.talnolor.android.R.id.dimp_input_otp3);
        fourthDigit = contentView.findViewById(de.talnolor.android.R.id.dimp_input_otp4);
        progressBar = contentView.findViewById(de.talnolor.android.R.id.dimp_progress_otp_validity);
        loadingView = contentView.findViewById(de.talnolor.android.R.id.dimp_progress_otp_loading);
        submitButton = contentView.findViewById(de.talnolor.android.R.id.button_submit);
        submitButton.setOnClickListener(new PinCodeSubmitListener(this));
        setView(contentView);
        setCancelable(false);
    }

    /** While loading, the progress shows and the code can't be submitted. */
    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        submitButton.setEnabled(!loading);
    }

    @Override
    public void dismiss() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.dismiss();
    }
}
