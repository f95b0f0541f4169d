/*
 * Account registration screen that binds a form to a DimpRegistrationViewModel. onAttach creates
 * the view model and starts loading the country list on its executor, so it must run before
 * onCreateView, which reads viewModel throughout. onCreate reads an optional UAE pass id and adds
 * an info menu action. onCreateView inflates the layout, pairs each input with view model LiveData
 * for text, error, visibility and enabled state, fills the gender list, presets the country code
 * and observes the registration result; onDestroyView then drops the view references.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.LiveData;

import com.google.android.material.textfield.TextInputLayout;

import de.talnolor.app.MainConfig;
import de.talnolor.dimp.registration.DimpNestedScrollView;
import de.talnolor.dimp.registration.DimpValidationTipsView;
import de.talnolor.dimp.views.DimpMobileNumberInputView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.WebContentUtils;
import de.talnolor.utils.livedata.BindingUtils;

import java.io.InputStream;
import java.util.ArrayList;

public class DimpRegistrationFragment extends DimpScreen {

    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
    }

    public View rootView;
    public TextInputLayout usernameLayout, passwordLayout, emailLayout, firstNameLayout,
            lastNameLayout, nationalityLayout;
    public DimpMobileNumberInputView phoneInput;
    public AutoCompleteTextView genderSpinner, nationalitySpinner;
    public AppCompatButton submitButton;
    public AppCompatTextView agreeText;
    public DimpNestedScrollView scrollView;
    public CheckBox agreeCheckBox;
    /**
     * Created in onAttach and kept for the fragment's life, so a recreated view binds to the same
     * instance; every binding and listener set up in onCreateView reads from it.
     */
    public DimpRegistrationViewModel viewModel;
    /**
     * Stays null when the screen is opened without arguments or without the UAE pass key;
     * supportsNavigationDrawer depends on it.
     */
    public String uaePassId;
    public DimpValidationTipsView passwordIndicator;
    public DimpValidationTipsView usernameIndicator;
    public View usernameContainer,
            passwordContainer;

    public boolean hasPendingSubmit = false;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        //prepare viewModel
        viewModel = new DimpRegistrationViewModel(DimpCloudManager.getInstance(context), new ContextProvider(context));

        // The raw countries stream and the language string go to a CountryListLoader that runs on
        // the view model's executor and fills countrySource and countryList; onCreateView observes
        // countryList for the result.
        InputStream is = context.getResources().openRawResource(de.talnolor.android.R.raw.haf_dimp_countries);
        String language = context.getString(de.talnolor.spf.R.string.haf_config_language_key2);
        viewModel.executor.execute(new CountryListLoader(viewModel.countrySource, viewModel.countryList, language, is));
        initialized = true;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them uaePassId keeps its null default.
        if (getArguments() != null) {
            uaePassId = getArguments().getString("de.talnolor.ui.cloud.UAE_PASS_ID");
        }

        setTitle(de.talnolor.spf.R.string.haf_dimp_title_registration);

        addSimpleMenuAction(de.talnolor.spf.R.string.haf_dimp_registration_info_dialog_title, de.talnolor.android.R.drawable.haf_action_info, 0,
                new InfoDialogAction(DimpRegistrationFragment.this, 0));

    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(de.talnolor.android.R.layout.dimp_screen_registration, container, false);


        // retrieve all views

        phoneInput = rootView.findViewById(de.talnolor.android.R.id.view_phonenumber);
        emailLayout = rootView.findViewById(de.talnolor.android.R.id.input_layout_email);
        usernameLayout = rootView.findViewById(de.talnolor.spf.R.id.input_layout_username);
        usernameIndicator = rootView.findViewById(de.talnolor.android.R.id.username_indicator);
        usernameContainer = rootView.findViewById(de.talnolor.android.R.id.username_container);
        passwordLayout = rootView.findViewById(de.talnolor.spf.R.id.input_layout_password);
        passwordIndicator = rootView.findViewById(de.talnolor.android.R.id.password_indicator);
        passwordContainer = rootView.findViewById(de.talnolor.android.R.id.password_container);
        genderSpinner = rootView.findViewById(de.talnolor.android.R.id.spinner_gender);
        firstNameLayout = rootView.findViewById(de.talnolor.android.R.id.input_layout_firstname);
        lastNameLayout = rootView.findViewById(de.talnolor.android.R.id.input_layout_lastname);
        nationalitySpinner = rootView.findViewById(de.talnolor.android.R.id.spinner_nationality);
        nationalityLayout = rootView.findViewById(de.talnolor.android.R.id.nationality);
        submitButton = rootView.findViewById(de.talnolor.android.R.id.button_submit);
        agreeText = rootView.findViewById(de.talnolor.android.R.id.agree_text);
        agreeCheckBox = rootView.findViewById(de.talnolor.android.R.id.agree_checkbox);
        scrollView = rootView.findViewById(de.talnolor.android.R.id.scroll_view_registration);
        scrollView.focusableChildIds.add(Integer.valueOf(de.talnolor.android.R.id.username_container));
        scrollView.focusableChildIds.add(Integer.valueOf(de.talnolor.android.R.id.password_container));


        // register observers for all livedata in viewModel and all value changes of the views
        bindText(usernameLayout.getEditText(), viewModel.usernameText);

        // Each bindInputError call ties a layout's error display to one validity LiveData, with
        // agreedValid always passed as the second source.
        bindInputError(usernameLayout, viewModel.canSubmit, viewModel.agreedValid);
        bindText(passwordLayout.getEditText(), viewModel.passwordText);
        bindInputError(passwordLayout, viewModel.formattedPhone, viewModel.agreedValid);
        // The observer below needs a non-null EditText, so a layout without one stops here with
        // IllegalArgumentException.
        EditText usernameEditText = usernameLayout.getEditText();
        if (usernameEditText == null) {
            throw new IllegalArgumentException("No EditText in TextInputLayout");
        }
        // Changes of connectionState reach the username layout through an InputLayoutObserver
        // bound to the view lifecycle, so it stops receiving them after the view is destroyed.
        viewModel.connectionState.observe(getViewLifecycleOwner(), new InputLayoutObserver(this, usernameLayout, usernameEditText, 1));

        bindText(phoneInput.phoneNumberLayout.getEditText(), viewModel.phoneInput);
        bindInputError(phoneInput.phoneNumberLayout, viewModel.phoneValid, viewModel.agreedValid);
        bindVisibility(phoneInput.countryCodeLayout2, viewModel.phoneDisplay);
        LiveData passwordTips = viewModel.phoneNumberLive;
        // The indicator observers are attached only when the layout provides the tips views.
        if (passwordIndicator != null) {
            passwordTips.observe(getViewLifecycleOwner(), new RegistrationObserver(passwordIndicator, 0));
        }
        LiveData usernameTips = viewModel.connection.validation;
        if (usernameIndicator != null) {
            usernameTips.observe(getViewLifecycleOwner(), new RegistrationObserver(usernameIndicator, 0));
        }
        bindVisibility(passwordIndicator, viewModel.busy);
        bindVisibility(usernameIndicator, viewModel.saving);

        bindText(emailLayout.getEditText(), viewModel.email);
        bindInputError(emailLayout, viewModel.emailValid, viewModel.agreedValid);
        bindText(firstNameLayout.getEditText(), viewModel.firstNameInput);
        bindText(lastNameLayout.getEditText(), viewModel.lastNameInput);
        bindInputError(firstNameLayout, viewModel.firstNameValid, viewModel.agreedValid);
        bindInputError(lastNameLayout, viewModel.lastNameValid, viewModel.agreedValid);
        // The nationality error comes from nameHint mapped through MappingFunction(2) by
        // ConfigFlags.mapLiveData, not from a validity field of its own.
        bindInputError((TextInputLayout) rootView.findViewById(de.talnolor.android.R.id.nationality),
                ConfigFlags.mapLiveData(viewModel.nameHint, new MappingFunction(2)), viewModel.agreedValid);
        // The agree checkbox is optional in the layout; when present it is bound to pending, the
        // same LiveData that drives the submit button's enabled state below.
        if (agreeCheckBox != null) {
            BindingUtils.bindCompoundButton(agreeCheckBox, getViewLifecycleOwner(), viewModel.pending);
        }
        bindEnabled(submitButton, viewModel.pending);

        phoneInput.setOnItemSelectedListener(new CountryCodeSelectedListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this, 0));
        passwordIndicator.addOnLayoutChangeListener(new TipsLayoutChangeListener(this));
        passwordLayout.getEditText().setOnFocusChangeListener(new InputFocusListener(this, 1));
        usernameIndicator.addOnLayoutChangeListener(new TipsLayoutListener(this, 2));
        usernameLayout.getEditText().setOnFocusChangeListener(new FocusChangeListener(this));

        Context context = requireContext();
        int itemLayout = GenderAdapter.ITEM_LAYOUT;
        ArrayList list = new ArrayList<>();
        String[] genders = context.getResources().getStringArray(de.talnolor.android.R.array.dimp_gender_array);
        String[] genderIds = context.getResources().getStringArray(de.talnolor.android.R.array.dimp_gender_array_ids);
        // Display texts and ids are matched by index, so both arrays must have the same length; a
        // mismatch fails before any item is created.
        if (genders.length != genderIds.length) {
            throw new IllegalArgumentException("Invalid array length. Displayed texts and according ids must have the same number of elements.");
        }
        // For example, texts {A, B} with ids {x, y} give the pairs (A, x) and (B, y), shown by
        // text and reported by id.
        for (int i = 0; i < genders.length; i++) {
            list.add(new StringPair(genders[i], genderIds[i]));
        }
        GenderAdapter adapter = new GenderAdapter(context, list);
        genderSpinner.setAdapter(adapter);
        genderSpinner.setOnItemClickListener(genderItemClickListener);
        Pair gender;
        // The first pair is preselected: its text goes into the field and its id into
        // viewModel.genderId, so the view model holds a gender before the user picks one.
        if (adapter.items.size() > 0) {
            gender = (StringPair) adapter.items.get(0);
        } else {
            gender = null;
        }
        // Passing false as the filter flag sets the text without running the completion filter.
        genderSpinner.setText((String) gender.first, false);
        viewModel.genderId.setValue((String) gender.second);

        viewModel.countryList.observe(getViewLifecycleOwner(), new RegistrationObserver(this, 1));

        // The country code starts at the configured prefix string, written both into the spinner
        // text, again without filtering, and into viewModel.countryCode so the two agree.
        String unitedArabEmirates = getString(de.talnolor.spf.R.string.haf_dimp_registration_united_emirates_prefix);
        phoneInput.countryCodeSpinner1.setText(unitedArabEmirates, false);
        viewModel.countryCode.setValue(unitedArabEmirates);

        // The terms URL from the DIMP_URL_TERMS config key is expanded, URI-encoded and formatted
        // into the agree text, which is rendered as HTML.
        String terms = MainConfig.instance.getString("DIMP_URL_TERMS");
        WebContentUtils.setHtmlText(agreeText, requireContext().getString(de.talnolor.spf.R.string.haf_dimp_registration_agree_text,
                Uri.encode(StringUtils3.expandUrl(requireContext(), terms))));

        // Registration results are observed on the view lifecycle through a
        // RegistrationResultObserver holding this fragment.
        viewModel.registrationFinished.observe(getViewLifecycleOwner(), new RegistrationResultObserver(this, 3));

        return rootView;
    }

    @Override
    public final boolean supportsNavigationDrawer() {
        // The navigation drawer is offered only for the regular flow, when no UAE pass id was
        // given.
        return uaePassId == null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        phoneInput = null;
        emailLayout = null;
        usernameLayout = null;
        passwordLayout = null;
        passwordIndicator = null;
        usernameIndicator = null;
        genderSpinner = null;
        firstNameLayout = null;
        lastNameLayout = null;
        nationalitySpinner = null;
        submitButton = null;
        agreeCheckBox = null;
        rootView = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Uses rootView, so it relies on the view still existing at pause time.
        AppUtils.hideKeyboard(requireContext(), rootView);
    }

    /**
     * Resolves the tapped gender id and stores it in viewModel.genderId. With a GenderAdapter the
     * id is the second element of the pair at the position, and an out-of-range position yields
     * null. With any other adapter the item's toString value is used, or null when the item is
     * null.
     */
    public final AdapterView.OnItemClickListener genderItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DimpRegistrationFragment fragment = DimpRegistrationFragment.this;
            DimpRegistrationViewModel model = fragment.viewModel;
            String genderId;
            synchronized (fragment) {
                genderId = null;
                if (parent.getAdapter() instanceof GenderAdapter) {
                    GenderAdapter adapter = (GenderAdapter) parent.getAdapter();
                    Pair item = null;
                    if (position >= 0 && position < adapter.items.size()) {
                        item = (StringPair) adapter.items.get(position);
                    }
                    if (item != null) {
                        genderId = (String) item.second;
                    }
                } else if (parent.getItemAtPosition(position) != null) {
                    genderId = parent.getItemAtPosition(position).toString();
                }
            }
            // The value is set outside the synchronized block; a null here clears the previous
            // gender id.
            model.genderId.setValue(genderId);
        }
    };
}
