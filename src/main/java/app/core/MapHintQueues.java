/*
 * Holds per-type queues of map hints for a map view model. The constructor makes one
 * LinkedBlockingQueue each for LOADING_INDICATOR and NOTIFICATION in hintQueues, and one for
 * BACKGROUND_TASK in backgroundQueues. Looking up any other hint type in these maps gives null,
 * and pendingHints starts empty.
 */
package app.core;

import android.content.Context;

import de.talnolor.data.TalnolorDataTypes$MapHintType;
import de.talnolor.map.viewmodel.MapViewModel;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;

public final class MapHintQueues {
    public final Context context;
    public MapViewModel mapViewModel;
    public final LinkedList pendingHints;
    public final HashMap hintQueues;
    public final HashMap backgroundQueues;
    public MapHintListener hintListener;

    public MapHintQueues(Context context, MapViewModel mapViewModel) {
        this.context = context;
        this.mapViewModel = mapViewModel;
        this.pendingHints = new LinkedList<>();
        this.hintQueues = new HashMap<Object, Object>();
        hintQueues.put(TalnolorDataTypes$MapHintType.LOADING_INDICATOR, new LinkedBlockingQueue<>());
        hintQueues.put(TalnolorDataTypes$MapHintType.NOTIFICATION, new LinkedBlockingQueue<>());
        this.backgroundQueues = new HashMap<Object, Object>();
        backgroundQueues.put(TalnolorDataTypes$MapHintType.BACKGROUND_TASK, new LinkedBlockingQueue<>());
    }
}
