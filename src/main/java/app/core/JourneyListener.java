/*
 * Callback pair for a selected journey and for a reset.
 */
package app.core;

import de.talnolor.data.Journey;

public interface JourneyListener {
    void onJourneySelected(Journey journey);

    void onReset();
}
