/*
 * Evaluates the current password against six rules and returns a map from each rule's string
 * resource id to whether it holds. A LinkedHashMap keeps insertion order, so the map iterates
 * steps 1 to 6 in order. Both values are read from passwordLiveData and repeatLiveData at the
 * moment apply runs.
 */
package app.core;

import androidx.lifecycle.LiveData;

import de.talnolor.spf.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PasswordRuleMapper implements Mapper<LiveData<String>, Map<Integer, Boolean>> {
    public LiveData<String> passwordLiveData ;
    public LiveData<String> repeatLiveData ;
    /**
     * Any one of these substrings satisfies step 4; characters such as ^ or ' are not in the list.
     */
    public final String[] SPECIAL_CHARACTERS = {"~", "!", "@", "#", "$", "%", "&", "*", "(", ")", "-", "_", "=", "+", "[", "]", "{", "}", "|", ";", ":", ",", ".", "<", ">", "/", "?"};

    public PasswordRuleMapper(LiveData<String> passwordLiveData, LiveData<String> repeatLiveData) {
        this.passwordLiveData = passwordLiveData ;
        this.repeatLiveData = repeatLiveData;
    }

    @Override
    public final Map<Integer, Boolean> apply(LiveData<String> input) {
        HashMap<Integer, Boolean> hashMap = new LinkedHashMap<>();
        // No password yet gives an empty map rather than six false entries.
        if (this.passwordLiveData.getValue() == null) {
            return hashMap;
        }
        // At least 8 characters: "abc1234!" passes, "abc123" fails.
        hashMap
                .put(R.string.haf_dimp_password_info_dialog_message_step1, this.passwordLiveData.getValue().length() >= 8);
        // matches requires the whole string to match, hence the leading and trailing .*; only
        // ASCII letters count.
        hashMap
                .put(R.string.haf_dimp_password_info_dialog_message_step2, this.passwordLiveData.getValue().matches(".*[a-zA-Z].*"));
        hashMap
                .put(R.string.haf_dimp_password_info_dialog_message_step3, this.passwordLiveData.getValue().matches(".*\\d.*"));
        String password = this.passwordLiveData.getValue();
        String[] strArr = SPECIAL_CHARACTERS;
        int length = strArr.length;
        boolean hasSpecialCharacter = false;
        // Stops at the first listed character found in the password.
        for (int i = 0; i < length; i++) {
            if (password.contains(strArr[i])) {
                hasSpecialCharacter = true;
                break;
            }
        }
        hashMap
                .put(R.string.haf_dimp_password_info_dialog_message_step4, hasSpecialCharacter);
        // Fulfilled when there is no second value or the password differs from it
        hashMap
                .put(R.string.haf_dimp_password_info_dialog_message_step5, this.repeatLiveData == null || !this.passwordLiveData.getValue().equals(this.repeatLiveData.getValue()));
        // A missing password counts as containing non-Latin characters
        String password2 = this.passwordLiveData.getValue();
        boolean hasNonLatinCharacter = true;
        if (password2 != null) {
            hasNonLatinCharacter = false;
            char[] charArray = password2.toCharArray();
            int length2 = charArray.length;
            for (int i2 = 0; i2 < length2; i2++) {
                // Each char is tested on its own, so "pässword1" stops at ä, which lies outside
                // Basic Latin.
                if (Character.UnicodeBlock.of(charArray[i2]) != Character.UnicodeBlock.BASIC_LATIN) {
                    hasNonLatinCharacter = true;
                    break;
                }
            }
        }
        // Stored negated: true means every character is in Basic Latin.
        hashMap.put(R.string.haf_dimp_password_info_dialog_message_step6, !hasNonLatinCharacter);
        return hashMap;
    }
}
