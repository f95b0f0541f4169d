package app.core.ui.widget;

import androidx.lifecycle.Observer;

import de.talnolor.map.screen.MapScreen;
import de.talnolor.maps.events.GeoEvent;
import de.talnolor.ui.view.QuickInputPanel;
import de.talnolor.utils.livedata.Event;

/** A tap on the panel's map picks the location at that point, as the panel's location handler takes it. */
public class GeoEventObserver implements Observer<Event<GeoEvent>> {
    private final QuickInputPanel panel;

    public GeoEventObserver(QuickInputPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onChanged(Event<GeoEvent> event) {
        GeoEvent geoEvent = event.consume();
        if (geoEvent != null && panel.locationHandler != null) {
            panel.locationHandler.onLocationPicked(new MapScreen.LocationLoader().toLocation(geoEvent.getPoint()));
        }
    }
}
