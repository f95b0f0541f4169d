package app.core;

import de.talnolor.dimp.views.DimpMobileNumberInputView;

/**
 * The country code and the area code chosen in the mobile number input go into the form.
 */
public final class CountryCodeSelectedListener implements DimpMobileNumberInputView.OnCountryCodeSelectedListener {
    public final DimpRegistrationFragment fragment;

    public CountryCodeSelectedListener(DimpRegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSecondCountryCodeSelected(String countryCode) {
        fragment.viewModel.phoneExtension.setValue(countryCode);
    }

    @Override
    public void onFirstCountryCodeSelected(String countryCode) {
        fragment.viewModel.countryCode.setValue(countryCode);
    }
}
