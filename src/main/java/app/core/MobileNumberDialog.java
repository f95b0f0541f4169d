package app.core;

import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.MutableLiveData;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import de.talnolor.dimp.views.DimpMobileNumberInputView;
import de.talnolor.utils.DummyTextWatcher;

/**
 * Asks for a new mobile number: country code, the area code of +971 numbers and the number, in the
 * registration form's view model, which also formats the whole number.
 */
public class MobileNumberDialog extends BottomSheetDialog {

    /** Told of the entered number through the submit button. */
    public interface Listener {
    }

    public Listener listener;
    public final DimpRegistrationViewModel viewModel;
    public final DimpMobileNumberInputView inputView;
    public final View submitButton;

    public MobileNumberDialog(Context context) {
        super(context);
        viewModel = new DimpRegistrationViewModel(DimpCloudManager.getInstance(context), new ContextProvider(context));
        View content = LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.dimp_dialog_mobile_number, null, false);
        inputView = content.findViewById(de.talnolor.android.R.id.view_phonenumber);
        submitButton = content.findViewById(de.talnolor.android.R.id.button_submit);
        bind(inputView.countryCodeSpinner1, viewModel.countryCode);
        bind(inputView.countryCodeSpinner2, viewModel.phoneExtension);
        bind(inputView.phoneNumberLayout.getEditText(), viewModel.phoneInput);
        viewModel.phoneDisplay.observeForever(dubai -> inputView.countryCodeLayout2.setVisibility(Boolean.TRUE.equals(dubai) ? View.VISIBLE : View.GONE));
        viewModel.phoneFormValidity.observeForever(number -> submitButton.setEnabled(number != null));
        submitButton.setOnClickListener(new MobileNumberSubmitListener(this));
        setContentView(content);
    }

    /** The field shows the value and writes what is typed into it. */
    private static void bind(EditText field, MutableLiveData<String> value) {
        value.observeForever(text -> {
            if (text != null && !text.equals(field.getText().toString())) {
                field.setText(text);
            }
        });
        field.addTextChangedListener(new DummyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                value.setValue(editable.toString());
            }
        });
    }
}
