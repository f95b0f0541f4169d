/*
 * Turns each of the map's live products on or off to match the filter's selected bits.
 */
package app.core.ui.stationtable.listener;

import app.core.OnProductSelectionChangedListener;
import de.talnolor.maps.pojo.LiveMapProduct;
import app.core.LiveMapSettings;
import de.talnolor.ui.stationtable.view.StationTableQuickInputPanel;

/** The panel's product filter switches the map's products: a product shows while one of its bits is selected. */
public class ProductFilterSelectionListener implements OnProductSelectionChangedListener {
    private final StationTableQuickInputPanel panel;

    public ProductFilterSelectionListener(StationTableQuickInputPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onSelectionChanged(int selectedProducts) {
        // Without a view model or a loaded live map config, the change is dropped.
        LiveMapSettings settings = panel.mapViewModel == null ? null : panel.mapViewModel.getLiveMapConfig().getValue();
        if (settings == null) {
            return;
        }
        // Example: a product with mask 6 and a selection of 2 gives 6 & 2 = 2, so it stays on; a
        // selection of 1 gives 0, so it is switched off.
        for (LiveMapProduct product : settings.getProducts()) {
            panel.mapViewModel.setLiveMapProductEnabled(product, (product.getProductMask() & selectedProducts) != 0);
        }
    }
}
