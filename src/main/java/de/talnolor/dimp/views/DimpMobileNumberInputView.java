/*
 * Composite view for phone-number entry with two country-code dropdowns and a number field, all
 * inflated from one layout. The first dropdown is filled from a general country-code array and the
 * second from a Dubai-specific array. Both dropdowns share one click listener, which tells them
 * apart by adapter identity and reports the chosen code through OnCountryCodeSelectedListener.
 * setCountryCodes later replaces the first dropdown's list with a click handler built from a
 * supplied country list.
 */
package de.talnolor.dimp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;

import de.talnolor.android.R;
import de.talnolor.cloud.model.DimpCountry;

import app.core.CountryCodeDialogOpener;

import java.util.Arrays;
import java.util.List;

/**
 * Class implements view to set the country code
 */
public class DimpMobileNumberInputView extends ConstraintLayout {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Stays null until setOnItemSelectedListener is called; clicks before that are ignored.
     */
    public OnCountryCodeSelectedListener countryCodeListener;
    public AutoCompleteTextView countryCodeSpinner1;
    public AutoCompleteTextView countryCodeSpinner2;
    public TextInputLayout countryCodeLayout1;
    public TextInputLayout countryCodeLayout2;
    public TextInputLayout phoneNumberLayout;
    public CharSequence[] countryCodes;
    public CharSequence[] dubaiCountryCodes;

    /**
     * Initializing country-picker
     */
    public DimpMobileNumberInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The lambda is created before the views are looked up, but it runs only on a click, by
        // which time the fields are assigned.
        AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> {
            if (countryCodeListener == null) {
                return;
            }
            // The selected item's text, or null if the adapter returns no item at that position.
            String countryCode = parent.getItemAtPosition(position) != null ? parent.getItemAtPosition(
                    position).toString() : null;
            // Reference comparison decides which callback fires. After setCountryCodes clears the
            // first adapter, only the second branch can still match.
            if (parent.getAdapter() == countryCodeSpinner1.getAdapter()) {
                countryCodeListener.onFirstCountryCodeSelected(countryCode);
            } else if (parent.getAdapter() == countryCodeSpinner2.getAdapter()) {
                countryCodeListener.onSecondCountryCodeSelected(countryCode);
            }
        };
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Must run before the findViewById calls, since attachToRoot true is what makes these ids
        // children of this view.
        layoutInflater.inflate(R.layout.dimp_view_mobile_number_input, this, true);
        countryCodeSpinner1 = findViewById(R.id.spinner_country_code1);
        countryCodeLayout1 = findViewById(R.id.input_country_code1);
        countryCodeSpinner2 = findViewById(R.id.spinner_country_code2);
        countryCodeLayout2 = findViewById(R.id.input_country_code2);
        phoneNumberLayout = findViewById(R.id.input_layout_phonenumber);
        // also set up spinner
        countryCodes = getContext().getResources().getTextArray(R.array.phone_country_codes);
        // textViewResourceId 0 tells ArrayAdapter that the root of dimp_spinner_item is itself the
        // TextView.
        ArrayAdapter<CharSequence> adapter1 = new ArrayAdapter<CharSequence>(getContext(),
                R.layout.dimp_spinner_item, 0, Arrays.asList(countryCodes));
        countryCodeSpinner1.setAdapter(adapter1);
        countryCodeSpinner1.setOnItemClickListener(itemClickListener);

        dubaiCountryCodes = getContext().getResources().getTextArray(R.array.phone_country_codes_dubai);
        ArrayAdapter<CharSequence> adapter2 = new ArrayAdapter<CharSequence>(getContext(),
                R.layout.dimp_spinner_item, 0, Arrays.asList(dubaiCountryCodes));
        countryCodeSpinner2.setAdapter(adapter2);
        countryCodeSpinner2.setOnItemClickListener(itemClickListener);
    }

    /**
     * Method to specify the country-codes to display
     * @param countries list of country codes
     */
    public void setCountryCodes(List<DimpCountry> countries) {
        // Removing the adapter drops the resource-backed dropdown list for the first field.
        countryCodeSpinner1.setAdapter(null);
        // One CountryCodeDialogOpener, built from this view and the countries, handles taps on
        // both the field and the layout's end icon.
        CountryCodeDialogOpener listener = new CountryCodeDialogOpener(this, countries);
        countryCodeSpinner1.setOnClickListener(listener);
        countryCodeLayout1.setEndIconOnClickListener(listener);
    }

    /**
     * Specify a custom callback for when an item in this country-code is selected.
     * @param listener to be called back.
     */
    public void setOnItemSelectedListener(OnCountryCodeSelectedListener listener) {
        // Replaces any earlier listener; passing null silences both callbacks because the click
        // lambda checks for null.
        this.countryCodeListener = listener;
    }

    /**
     * The first callback reports picks from countryCodeSpinner1, and the second reports picks from
     * countryCodeSpinner2.
     */
    public interface OnCountryCodeSelectedListener {
        void onSecondCountryCodeSelected(String countryCode);

        void onFirstCountryCodeSelected(String countryCode);
    }
}
