/*
 * Builds a chain of derived values for an account form. The password value feeds a validity flag,
 * and the username plus a password holder feed a rule check. That check is reduced to a submit
 * permission, which is then combined with password validity into the final enabled flag. The
 * strict flag is fixed at construction and chooses both the password rule and which password
 * holder the rule check watches.
 */
package app.core;

import androidx.lifecycle.LiveData;

import de.talnolor.utils.livedata.MultiMapLiveData;

public final class AccountFormViewModel extends ViewModelBase {
    public final ArrayHolder<String> username = new ArrayHolder<>("");
    public final ArrayHolder<String> passwordInput = new ArrayHolder<>();
    public final ArrayHolder<String> nameInput = new ArrayHolder<>("");
    public final ArrayHolder<String> passwordValue = new ArrayHolder<>("");
    public final ArrayHolder<Boolean> termsAccepted = new ArrayHolder<>(false);

    public final boolean isStrict;

    public final MultiMapLiveData passwordValid;
    public final MultiMapLiveData formValid;
    public final MutableState canSubmit;
    public final MultiMapLiveData submitEnabled;

    public AccountFormViewModel(boolean isStrict) {
        this.isStrict = isStrict;
        passwordValid = new MultiMapLiveData<>(new PasswordValidator(), passwordValue);
        // In strict mode the rule check watches passwordValue, otherwise passwordInput; the same
        // holder is handed to the mapper and registered as its source.
        formValid = new MultiMapLiveData<>(new PasswordRuleMapper(username, isStrict ?
                passwordValue :
                passwordInput
        ), username, isStrict ?
                passwordValue :
                passwordInput
        );
        canSubmit = ConfigFlags.mapLiveData(formValid, new RulesFulfilledPredicate());
        submitEnabled = new MultiMapLiveData<>(new SubmitCheck(), canSubmit, passwordValid);
    }

    public final class PasswordValidator implements Mapper {
        @Override
        public final Object apply(Object o) {
            LiveData it = (LiveData) o;
            // Reads passwordValue directly instead of the argument. Strict mode needs any
            // non-empty text and the other mode at least 8 characters, so "abc" passes only in
            // strict mode.
            if (isStrict) {
                return passwordValue.getValue() != null && !passwordValue.getValue().isEmpty() && (passwordValue.getValue().length() > 0);
            } else {
                return passwordValue.getValue() != null && !passwordValue.getValue().isEmpty() && (passwordValue.getValue().length() >= 8);
            }
        }
    }

    public final class SubmitCheck implements Mapper {
        @Override
        public final Object apply(Object o) {
            LiveData it = (LiveData) o;
            Boolean canSubmitValue;
            // A missing value counts as false, so the flag stays off until both upstream values
            // have been computed as true.
            if (canSubmit.getValue() != null && (Boolean) canSubmit.getValue()) {
                canSubmitValue = true;
            } else {
                canSubmitValue = false;
            }
            Boolean passwordValidValue;
            if (passwordValid.getValue() != null && (Boolean) passwordValid.getValue()) {
                passwordValidValue = true;
            } else {
                passwordValidValue = false;
            }

            return (canSubmitValue && passwordValidValue);
        }
    }
}
