package app.core;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Set-up that the bottom bar needs once: its tab icons may be vector drawables.
 */
public final class StaticInitHelper {
    public StaticInitHelper() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
