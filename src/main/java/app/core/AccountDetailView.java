package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import de.talnolor.cloud.model.DimpOTPCreationRequestData;
import de.talnolor.cloud.model.DimpStatefulResultData;
import de.talnolor.dimp.registration.DimpValidationTipsView;

/**
 * The password form. Strict (a forgotten password): user name, new password and its repetition;
 * otherwise (a change when logged in): current password, new password and its repetition. Submit
 * asks where the one-time code goes, then the code confirms the new password.
 */
public class AccountDetailView extends DimpScreen {

    /** Where the code may go: with emailOnly no address of a stored profile is offered. */
    public static final class Options {
        public final boolean emailOnly;

        public Options(boolean emailOnly) {
            this.emailOnly = emailOnly;
        }
    }

    public AccountFormViewModel viewModel;
    public Options options;

    /** The form as the system restores it: empty, of the kind that its arguments name. */
    public AccountDetailView() {
    }

    public AccountDetailView(AccountFormViewModel viewModel) {
        this.viewModel = viewModel;
        this.options = new Options(viewModel.isStrict);
        Bundle args = new Bundle();
        args.putBoolean("strict", viewModel.isStrict);
        setArguments(args);
    }

    /**
     * Sends the one-time code for the form to the e-mail address or mobile number; the reset or the
     * change follows once it is entered.
     */
    public static void sendOtpRequest(AccountDetailView host, DimpCloudManager session, String email, String mobile,
                                      DimpOTPCreationRequestData.Type type) {
        Context context = host.requireContext();
        ScreenNavigator navigator = ConfigFlags.getViewNavigator(host);
        OtpRequestTask.OtpService<DimpStatefulResultData> callback = host.viewModel.isStrict
                ? new PasswordResetCallback(context, ConfigFlags.getViewNavigator(host), session, host.viewModel, type)
                : new PasswordResetCallback2(navigator, session, host.viewModel, type);
        new OtpRequestTask<>(context, callback, email, mobile, type).execute();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (viewModel == null) {
            viewModel = new AccountFormViewModel(requireArguments().getBoolean("strict"));
            options = new Options(viewModel.isStrict);
        }
        setTitle(viewModel.isStrict ? de.talnolor.spf.R.string.haf_dimp_login_forgot_password : de.talnolor.spf.R.string.haf_dimp_change_password_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(de.talnolor.android.R.layout.dimp_screen_account_detail, container, false);
        TextInputLayout first = rootView.findViewById(de.talnolor.android.R.id.input_layout_first);
        first.setHint(viewModel.isStrict ? de.talnolor.spf.R.string.haf_dimp_login_username_hint : de.talnolor.spf.R.string.haf_dimp_current_password_hint);
        if (!viewModel.isStrict) {
            first.getEditText().setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        bindText(first.getEditText(), viewModel.passwordValue);
        bindText(((TextInputLayout) rootView.findViewById(de.talnolor.android.R.id.input_layout_new_password)).getEditText(), viewModel.username);
        bindText(((TextInputLayout) rootView.findViewById(de.talnolor.android.R.id.input_layout_repeat_password)).getEditText(), viewModel.nameInput);
        DimpValidationTipsView tips = rootView.findViewById(de.talnolor.android.R.id.password_indicator);
        viewModel.formValid.observe(getViewLifecycleOwner(), new RegistrationObserver(tips, 0));
        View submit = rootView.findViewById(de.talnolor.android.R.id.button_submit);
        bindEnabled(submit, viewModel.submitEnabled);
        submit.setOnClickListener(new PasswordChangeClickListener(this));
        return rootView;
    }
}
