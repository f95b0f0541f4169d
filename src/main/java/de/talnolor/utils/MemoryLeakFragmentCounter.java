package de.talnolor.utils;

import android.util.Log;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps weak references to created fragments so that debug builds can log how many are still
 * alive, which shows fragments that leak.
 */
public final class MemoryLeakFragmentCounter {
    private static final String TAG = "FragmentCounter";
    private static final MemoryLeakFragmentCounter INSTANCE = new MemoryLeakFragmentCounter();

    private final List<WeakReference<Fragment>> fragments = new ArrayList<>();

    public static MemoryLeakFragmentCounter getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Fragment fragment) {
        fragments.add(new WeakReference<>(fragment));
        if (AppUtils.isDebug()) {
            Log.d(TAG, "alive fragments: " + getAliveCount());
        }
    }

    /** The number of registered fragments not yet collected. */
    public synchronized int getAliveCount() {
        int alive = 0;
        for (Iterator<WeakReference<Fragment>> it = fragments.iterator(); it.hasNext(); ) {
            if (it.next().get() == null) {
                it.remove();
            } else {
                alive++;
            }
        }
        return alive;
    }
}
