/*
 * Compound view that inflates a validation layout into itself and rebuilds its tips container on
 * each call, adding one TextView per password rule. Each tip is styled valid or invalid by its
 * Boolean.
 */
package de.talnolor.dimp.registration;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import de.talnolor.android.R;

import java.util.HashMap;
import java.util.Map;

public class DimpValidationTipsView extends LinearLayout {
    public LinearLayout tipsContainer;

    /**
     * Initializing the layout for password-validation
     */
    public DimpValidationTipsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated views become children of this view, and
        // findViewById can then locate the container.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.dimp_validation_indicator_view, this, true);
        this.tipsContainer = findViewById(R.id.container_validation_tips);
        setOrientation(VERTICAL);
    }

    /**
     * Class-method to indicate status of the entered password
     * @param tipsList tip text resources mapped to whether each is fulfilled
     */
    public void setPasswordStateIndicator(HashMap<Integer, Boolean> tipsList) {
        // A missing container or an empty map returns early, so tips from the previous call stay
        // visible.
        if (tipsContainer == null || tipsList.isEmpty()) {
            return;
        }
        tipsContainer.removeAllViews();
        // HashMap iteration order is unspecified, so the tips may not appear in insertion order.
        for (Map.Entry<Integer, Boolean> item : tipsList.entrySet()) {
            int textAppearance = R.style.HaCon_Text_DimpRegistrationHinweis_Invalid;
            if (item.getValue()) {
                textAppearance = R.style.HaCon_Text_DimpRegistrationHinweis_Valid;
            }
            // The four-argument constructor applies the chosen style as defStyleRes.
            TextView tip = new TextView(getContext(), null, 0, textAppearance);
            // The key is a string resource id, so setText(int) resolves it to text.
            tip.setText(item.getKey());
            tipsContainer.addView(tip);
        }
    }

}
