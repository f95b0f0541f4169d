/*
 * Copies each emitted product bit mask into the panel's product filter bar.
 */
package app.core.ui.stationtable.listener;

import androidx.lifecycle.Observer;

import de.talnolor.ui.stationtable.view.StationTableQuickInputPanel;

/** Shows the map's activated products in the panel's product filter. */
public class ProductBitsObserver implements Observer<Integer> {
    private final StationTableQuickInputPanel panel;

    public ProductBitsObserver(StationTableQuickInputPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onChanged(Integer bits) {
        // A null emission, or a panel with no filter bar, is skipped, and the bar keeps its
        // previous selection.
        if (panel.productFilterBar != null && bits != null) {
            panel.productFilterBar.setSelectedProducts(bits);
        }
    }
}
