package app.core;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Lets screen readers treat a home module as one group, announced as a heading of the list.
 */
public class ModuleAccessibilityDelegate extends View.AccessibilityDelegate {
    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setCollectionItemInfo(AccessibilityNodeInfo.CollectionItemInfo.obtain(0, 1, 0, 1, false));
        info.setScreenReaderFocusable(true);
    }
}
