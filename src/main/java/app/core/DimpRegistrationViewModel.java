/*
 * Holds the input fields of a registration form and the flags derived from them. Inputs are
 * ObservableFields. Validation helpers turn single inputs into LiveData flags, and
 * MultiMapLiveData instances combine several sources through a mapper; formValidity joins most
 * flags through FormValidator. Username availability comes from a UsernameAvailabilityState built
 * on countryCodeFilter and is mapped to text by the given StateMapper. Some public fields are one
 * object under two names, so writing one writes the other.
 */
package app.core;

import androidx.lifecycle.LiveData;

import de.talnolor.cloud.model.DimpCountry;
import de.talnolor.utils.livedata.MultiMapLiveData;
import de.talnolor.utils.livedata.Validation;

import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DimpRegistrationViewModel extends ViewModelBase {
    public final ObservableField<String> countryCode;
    public final ObservableField<List<DimpCountry>> countryList;
    public final ObservableField<String> countryCodeFilter = new ObservableField<>("");
    /** The fields that the screen binds, under the names that it reads. */
    public final ObservableField<String> usernameText = countryCodeFilter;
    public final ObservableField<String> passwordText;
    public final ObservableField<String> genderId;
    public final DimpCloudManager countrySource;
    /** Set once the account is created. */
    public final ObservableField<Boolean> registrationFinished = new ObservableField<>(Boolean.FALSE);
    public final ObservableField<String> email;
    public final LiveData<Boolean> emailValid;
    public final MultiMapLiveData formValidity;
    public final ObservableField<Boolean> agreed;
    public final LiveData<Boolean> agreedValid;
    public final LiveData<Boolean> canSubmit;
    public final ObservableField<Boolean> pending;
    public final ObservableField<Boolean> busy;
    public final ObservableField<Boolean> saving;
    public final ObservableField<String> firstNameInput;
    public final ObservableField<String> lastNameInput;
    public final ObservableField<String> phoneInput;
    public final LiveData<Boolean> firstNameValid;
    public final LiveData<Boolean> lastNameValid;
    public final LiveData<Boolean> phoneValid;
    public final ObservableField<String> phoneExtension;
    public final ObservableField<String> passwordInput;
    public final ObservableField<String> nameHint;
    public final MultiMapLiveData phoneFormValidity;
    public final MultiMapLiveData phoneNumberLive;
    /**
     * Boolean from RulesFulfilledPredicate over phoneNumberLive; FormValidator requires it to be
     * true.
     */
    public final MutableState formattedPhone;
    public final ObservableField<String> phoneNumber;
    public final MutableState phoneDisplay;
    public final UsernameAvailabilityState connection;
    public final MutableState connectionState;
    public final DimpCloudManager provider;
    /**
     * One-thread scheduler whose thread times out after 10 idle seconds, as set at the end of the
     * constructor.
     */
    public final ScheduledThreadPoolExecutor executor;

    /**
     * Ignores its argument and reads current values directly. It is true only if the username is
     * AVAILABLE, formattedPhone, email, phone and both name flags are true, nameHint is anything
     * but "hintId", and pending is true. Each flag is null-checked before unboxing, so a null
     * counts as false; the initial empty nameHint passes its check.
     */
    public final class FormValidator implements Mapper {
        @Override
        public Object apply(Object data) {
            return connection.getValue() == UsernameAvailabilityState.UsernameState.AVAILABLE && formattedPhone.getValue() != null && (Boolean) formattedPhone.getValue() && emailValid.getValue() != null && emailValid.getValue() && phoneValid.getValue() != null && phoneValid.getValue() && firstNameValid.getValue() != null && lastNameValid.getValue() != null && firstNameValid.getValue() && lastNameValid.getValue() && nameHint.getValue() != null && !nameHint.getValue().equals("hintId") && pending.getValue() != null && pending.getValue();
        }
    }

    /**
     * Builds code, then extension if required, then local number, or returns null. It needs a code
     * and at least five characters of input, and the total, with two characters reserved for an
     * extension, may not exceed 14. E.g. "+49" and "1234567" give 3+7=10, so "+491234567"; "+971"
     * with extension "50" gives 4+7+2=13, so "+971501234567".
     */
    public final class PhoneNumberFormatter implements Mapper {
        @Override
        public Object apply(Object data) {
            // numbers with the +971 country code need an extension and exactly seven digits
            boolean extensionRequired = countryCode.getValue() != null && countryCode.getValue().equals("+971");
            String result = null;
            if (phoneInput.getValue() != null && countryCode.getValue() != null
                    && (!extensionRequired || phoneInput.getValue().length() == 7 && !phoneInput.getValue().startsWith("0"))
                    && phoneInput.getValue().length() >= 5) {
                int length = countryCode.getValue().length();
                if (phoneInput.getValue().length() + length + (extensionRequired ? 2 : 0) <= 14) {
                    result = countryCode.getValue();
                    if (extensionRequired) {
                        if (phoneExtension.getValue() == null || phoneExtension.getValue().isEmpty()) {
                            // Without an extension nothing is returned, not even the country code
                            // alone.
                            return null;
                        }
                        result = result + phoneExtension.getValue();
                    }
                    result = result + phoneInput.getValue();
                }
            }
            return result;
        }
    }

    /**
     * Sources are created before the derived values that take them; moving a derived value earlier
     * would hand it a null field.
     */
    public DimpRegistrationViewModel(DimpCloudManager provider, StateMapper stateToStringMapper) {
        this.busy = new ObservableField<>(Boolean.FALSE);
        this.saving = new ObservableField<>(Boolean.FALSE);
        this.email = new ObservableField<>("");
        this.emailValid = Validation.isEmail(this.email);
        this.countryCode = new ObservableField<>();
        this.phoneExtension = new ObservableField<>();
        this.phoneDisplay = ConfigFlags.mapLiveData(this.countryCode, new IndexedMapper(3));
        this.phoneInput = new ObservableField<>();
        this.phoneFormValidity = new MultiMapLiveData<>(new PhoneNumberFormatter(), this.countryCode, this.phoneExtension, this.phoneInput);
        this.phoneValid = Validation.notEmpty(this.phoneFormValidity);
        this.passwordInput = new ObservableField<>();
        // genderId and passwordInput are one object.
        this.genderId = this.passwordInput;
        this.firstNameInput = new ObservableField<>("");
        this.lastNameInput = new ObservableField<>("");
        this.nameHint = new ObservableField<>("");
        this.firstNameValid = Validation.lengthAndAlphabetic(this.firstNameInput, 1, 80, true);
        this.lastNameValid = Validation.lengthAndAlphabetic(this.lastNameInput, 1, 80, true);
        this.countryList = new ObservableField<>();
        this.pending = new ObservableField<>(Boolean.FALSE);
        this.executor = new ScheduledThreadPoolExecutor(1);
        this.agreed = new ObservableField<>(Boolean.FALSE);
        this.agreedValid = Validation.equalTo(this.agreed, Boolean.TRUE);
        this.provider = provider;
        this.countrySource = provider;
        UsernameAvailabilityState usernameAvailabilityState = new UsernameAvailabilityState(provider, this.countryCodeFilter);
        this.connection = usernameAvailabilityState;
        this.connectionState = ConfigFlags.mapLiveData(usernameAvailabilityState, stateToStringMapper);
        this.phoneNumber = new ObservableField<>("");
        // passwordText and phoneNumber are one object, which PasswordRuleMapper checks together
        // with countryCodeFilter.
        this.passwordText = this.phoneNumber;
        this.phoneNumberLive = new MultiMapLiveData<>(new PasswordRuleMapper(this.phoneNumber, this.countryCodeFilter), this.phoneNumber, this.countryCodeFilter);
        this.formattedPhone = ConfigFlags.mapLiveData(this.phoneNumberLive, new RulesFulfilledPredicate());
        this.formValidity = new MultiMapLiveData<>(new FormValidator(), this.phoneNumberLive, this.emailValid, this.phoneValid, this.connection, this.firstNameValid, this.lastNameValid, this.nameHint, this.pending);
        // Unlike formValidity, canSubmit looks only at username availability.
        this.canSubmit = Validation.equalTo(this.connection, UsernameAvailabilityState.UsernameState.AVAILABLE);
        this.executor.setKeepAliveTime(10L, TimeUnit.SECONDS);
        this.executor.allowCoreThreadTimeOut(true);
    }
}
