package app.core;

/**
 * Hears the product bit mask a product filter has selected.
 */
public interface OnProductSelectionChangedListener {
    void onSelectionChanged(int selectedProducts);
}
