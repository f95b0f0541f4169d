/*
 * TimeSource that returns SystemClock.elapsedRealtime, which is milliseconds since boot, including
 * deep sleep.
 */
package app.core;

import android.os.SystemClock;

public final class ElapsedRealtimeClock implements TimeSource {
    @Override
    public final long now() {
        return SystemClock.elapsedRealtime();
    }
}
