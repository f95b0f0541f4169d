package app.core;

import android.view.View;

import de.talnolor.cloud.model.DimpOTPCreationRequestData;

/**
 * Kind 0: the registration's submit button. From the first try on, the form shows its errors; a
 * complete form asks for the one-time code sent to the e-mail address, which creates the account.
 */
public final class SubmitClickListener implements View.OnClickListener {
    public final DimpRegistrationFragment fragment;
    public final int kind;

    public SubmitClickListener(DimpRegistrationFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        DimpRegistrationViewModel viewModel = fragment.viewModel;
        viewModel.agreed.setValue(Boolean.TRUE);
        if (!Boolean.TRUE.equals(viewModel.new FormValidator().apply(null))) {
            return;
        }
        RegistrationController controller = new RegistrationController(fragment.requireContext(),
                ConfigFlags.getViewNavigator(fragment), viewModel.provider, viewModel, fragment.uaePassId);
        new OtpRequestTask<>(fragment.requireContext(), controller, viewModel.email.getValue(), null,
                DimpOTPCreationRequestData.Type.EMAIL).execute();
    }
}
