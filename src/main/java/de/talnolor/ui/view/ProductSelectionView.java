package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import app.core.ProductAdapter;
import app.core.ProductSelectionCallback;

/**
 * The products of a request as toggles, one per product group of its adapter, each tagged with
 * its product bit mask. A change of a toggle reports the selected products' mask.
 */
public class ProductSelectionView extends LinearLayout {
    /** Told which product view the user touched. */
    public interface ViewSelectedListener {
        void onViewSelected(View view);
    }

    private ProductAdapter adapter;
    private ProductSelectionCallback selectionChangedListener;
    private ViewSelectedListener viewSelectedListener;
    private boolean binding;

    public ProductSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProdAdapter(ProductAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            CompoundButton button = adapter.getView(i, this);
            button.setOnCheckedChangeListener((view, checked) -> {
                if (viewSelectedListener != null) {
                    viewSelectedListener.onViewSelected(view);
                }
                if (!binding && selectionChangedListener != null) {
                    selectionChangedListener.onSelectionChanged(getSelectedProducts());
                }
            });
            addView(button);
        }
    }

    public void setSelectionChangedListener(ProductSelectionCallback listener) {
        this.selectionChangedListener = listener;
    }

    public void setViewSelectedListener(ViewSelectedListener listener) {
        this.viewSelectedListener = listener;
    }

    /** Checks the toggles of the products in the mask; -1 (no product set) checks all. */
    public void setSelectedProducts(int products) {
        binding = true;
        for (int i = 0; i < getChildCount(); i++) {
            CompoundButton button = (CompoundButton) getChildAt(i);
            button.setChecked(products == -1 || (products & adapter.getMask(i)) != 0);
        }
        binding = false;
    }

    /** The mask of the checked products. */
    public int getSelectedProducts() {
        int mask = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (((CompoundButton) getChildAt(i)).isChecked()) {
                mask |= adapter.getMask(i);
            }
        }
        return mask;
    }
}
