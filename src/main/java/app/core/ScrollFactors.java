/*
 * Static helpers that return the scaled horizontal and vertical scroll factors a ViewConfiguration
 * reports, which convert scroll-axis input into pixels.
 */
package app.core;

import android.view.ViewConfiguration;

public final class ScrollFactors {
    public static float horizontalScrollFactor(ViewConfiguration viewConfiguration) {
        return viewConfiguration.getScaledHorizontalScrollFactor();
    }

    public static float verticalScrollFactor(ViewConfiguration viewConfiguration) {
        return viewConfiguration.getScaledVerticalScrollFactor();
    }
}
