/*
 * Click listener that runs one of two MapViewModel actions, chosen by the mode given at
 * construction. Mode 0 posts the view model's zoom-to-location event through notifyUi. Any other
 * mode reads the current layer state and calls setBoundingBoxShown with the inverse of its
 * boundingBoxShown flag.
 */
package app.core;

import android.view.View;

import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.view.DefaultMapContent;

public final class MapClickListener implements View.OnClickListener {
    public final MapViewModel viewModel;
    public final int mode;

    public MapClickListener(MapViewModel viewModel, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                MapViewModel model = this.viewModel;
                int defaultMode = DefaultMapContent.DEFAULT_MODE;
                TalnolorInternalUtils.notifyUi(model.zoomToLocationEvent);
                return;
            }
            default: {
                MapViewModel model = this.viewModel;
                int defaultMode = DefaultMapContent.DEFAULT_MODE;
                // When the layer state LiveData has no value yet, the click does nothing, so there
                // is no toggle before the first state arrives.
                if (model.mapLayerStateLive.getValue() != null) {
                    model.setBoundingBoxShown(!((LiveMapSettings) model.mapLayerStateLive.getValue()).boundingBoxShown);
                }
            }
        }
    }
}
