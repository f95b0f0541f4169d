/*
 * Observes a LiveData whose payload depends on kind. Kind 0 casts the value to a map and gives it
 * to a tips view's password state indicator. Any other kind treats the value as a country list and
 * fills a registration screen's nationality spinner and phone input from it.
 */
package app.core;

import android.widget.ArrayAdapter;

import androidx.lifecycle.Observer;

import de.talnolor.cloud.model.DimpCountry;
import de.talnolor.dimp.registration.DimpValidationTipsView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Kind 0: a tips view shows which rules its field meets. Kind 1: the loaded countries fill the
 * nationality list and the country codes of the mobile number.
 */
public final class RegistrationObserver implements Observer<Object> {
    public final Object target;
    public final int kind;

    public RegistrationObserver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChanged(Object value) {
        if (kind == 0) {
            ((DimpValidationTipsView) target).setPasswordStateIndicator((HashMap<Integer, Boolean>) value);
            return;
        }
        DimpRegistrationFragment fragment = (DimpRegistrationFragment) target;
        List<DimpCountry> countries = (List<DimpCountry>) value;
        // A null list or a null spinner ends the update here, so the phone input's country codes
        // are not set either.
        if (countries == null || fragment.nationalitySpinner == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (DimpCountry country : countries) {
            names.add(country.getName());
        }
        fragment.nationalitySpinner.setAdapter(new ArrayAdapter<>(fragment.requireContext(), de.talnolor.android.R.layout.dimp_spinner_item, names));
        // Picking a row sets the view model's nameHint to the id of the country at the same
        // position. This lines up because names were built in the list's order.
        fragment.nationalitySpinner.setOnItemClickListener((parent, view, position, id) ->
                fragment.viewModel.nameHint.setValue(countries.get(position).getId()));
        fragment.phoneInput.setCountryCodes(countries);
    }
}
