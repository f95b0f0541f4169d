package app.core;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

/**
 * A home module whose content is a fragment: it is attached to the home screen's child fragment
 * manager and view lifecycle.
 */
public interface FragmentAttachable {
    void attach(FragmentManager fm, LifecycleOwner viewOwner);
}
