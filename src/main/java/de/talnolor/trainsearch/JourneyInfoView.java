/*
 * Shows a summary of a matching journey: its product signet and icon, an origin-to-destination
 * line, a formatted date and an operation-days text. The constructor inflates the content layout
 * into this view and keeps the child views. setAndShowData derives every text from the journey and
 * pushes all of them to the views in one pass, so a later call, even with null, replaces
 * everything shown.
 */
package de.talnolor.trainsearch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.core.OperationDays;
import de.talnolor.android.R;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.MatchingJourney;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;

public class JourneyInfoView extends ConstraintLayout {

    public static final int DEFAULT_FLAGS = 0;
    public TextView dateView;
    public TextView descriptionView;
    public ImageView productIconView;
    public TextView operationDaysView;

    public ProductSignetView productSignetView;

    public JourneyInfoView(Context context, AttributeSet attributes) {
        super(context, attributes);

        // Inflating with attach set to true adds the layout's children to this ConstraintLayout,
        // so the lookups below search this view's own tree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.haf_view_journey_info_content, this, true);
        productSignetView = view.findViewById(de.talnolor.spf.R.id.text_train_name);
        descriptionView = view.findViewById(de.talnolor.spf.R.id.text_journey_description);
        productIconView = view.findViewById(de.talnolor.spf.R.id.image_trainsearch_product_icon);
        dateView = view.findViewById(de.talnolor.spf.R.id.text_train_date);
        operationDaysView = view.findViewById(de.talnolor.spf.R.id.text_journey_operation_days);

    }

    /**
     * A null journey leaves description, date and operation-days text empty and the drawable null,
     * and the signet view still receives the null.
     */
    public void setAndShowData(final MatchingJourney mj) {
        String description = "";
        String date = "";
        String daysDescription = "";
        Drawable productDrawable = null;

        if (mj != null) {
            if (mj.getOrigin() != null && mj.getDestination() != null) {
                description = mj.getOrigin() + " " + getContext().getString(de.talnolor.spf.R.string.haf_arrow_right) + " " + mj.getDestination();
            }
            if (mj.getJourneyDate() != null) {
                date = StringUtils.getNiceDate(getContext(), mj.getJourneyDate());
            }
            JourneyPropertyList<OperationDays> operationDays = mj.getOperationDays();
            // Reset to null, so a journey without operation days passes null rather than an empty
            // string.
            daysDescription = null;
            if (operationDays != null && operationDays.size() > 0) {
                    daysDescription = operationDays.get(0).getItem().getDescription();
            }
            // Falls back to the stop sequence's operation days only when the journey's own list
            // gave no text and the stop sequence is loaded. Either way, only the first entry's
            // description is used.
            if (TextUtils.isEmpty(daysDescription) && mj.hasStopSequenceLoaded()) {
                daysDescription = null;
                operationDays = mj.getAllStops().getOperationDays();
                if (operationDays != null && operationDays.size() > 0) {
                    daysDescription = operationDays.get(0).getItem().getDescription();
                }
            }
            productDrawable = new ProductResourceProvider(getContext(), mj).getDrawable();
        }

        // findViewById yields null when the layout lacks this id, hence the check; the other views
        // go to ViewUtils unchecked.
        if (productSignetView != null) {
            productSignetView.setProductAndVisibility(mj);
        }
        ViewUtils.setImageDrawable(productIconView, productDrawable);
        ViewUtils.setTextAndVisibility(descriptionView, description);
        ViewUtils.setTextAndVisibility(dateView, date);
        ViewUtils.setTextAndVisibility(operationDaysView, daysDescription);
    }


}
