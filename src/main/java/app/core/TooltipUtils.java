/*
 * Static helper that sets a view's tooltip text through View.setTooltipText.
 */
package app.core;

import android.view.View;

public final class TooltipUtils {

    public static void setTooltipText(View view, CharSequence charSequence) {
        view.setTooltipText(charSequence);
    }

}
