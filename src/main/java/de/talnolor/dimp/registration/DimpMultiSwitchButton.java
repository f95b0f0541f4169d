/*
 * A RadioGroup meant to show options built from two parallel lists, one of display names and one
 * of reference fields.
 */
package de.talnolor.dimp.registration;

import android.widget.RadioGroup;

import java.util.List;

/**
 * Basic-overview button allows user to represent options
 */
public class DimpMultiSwitchButton extends RadioGroup {

    protected DimpMultiSwitchButton() {
        super(null);
    }

    public void setCheckedField(final String checkedField) {
        throw null;
    }

    public void setContent(List<String> elementNames, List<String> referenceFields) {
        // Lists of different sizes return before removeAllViews, so the current children stay
        // untouched.
        if (elementNames.size() != referenceFields.size()) {
            return;
        }
        removeAllViews();
        throw null;
    }

}
