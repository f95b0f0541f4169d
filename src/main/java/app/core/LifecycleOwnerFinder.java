/*
 * Finds a view's lifecycle owner by reading the view_tree_lifecycle_owner tag, first on the view
 * itself and then on each ancestor in turn.
 */
package app.core;

import android.view.View;
import android.view.ViewParent;

import androidx.lifecycle.runtime.R;

public final class LifecycleOwnerFinder {
    public static TreeLifecycleOwner findLifecycleOwner(View view) {
        TreeLifecycleOwner lifecycleOwner = (TreeLifecycleOwner) view.getTag(R.id.view_tree_lifecycle_owner);
        if (lifecycleOwner != null) {
            return lifecycleOwner;
        }
        // Stops at the first tagged ancestor or at the first parent that is not a View, and
        // returns null if no tag was found.
        for (ViewParent parent = view.getParent(); lifecycleOwner == null && (parent instanceof View); parent = parent.getParent()) {
            lifecycleOwner = (TreeLifecycleOwner) ((View) parent).getTag(R.id.view_tree_lifecycle_owner);
        }
        return lifecycleOwner;
    }
}
