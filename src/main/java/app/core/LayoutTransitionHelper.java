/*
 * Holds a LinearLayoutManager and offers a static check for whether any view in a hierarchy is in
 * a running layout transition, plus shared full-size layout params with zero margins.
 */
package app.core;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class LayoutTransitionHelper {
	
	public LinearLayoutManager layoutManager ;

	public static final ViewGroup.MarginLayoutParams ZERO_MARGIN_PARAMS = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	
	public LayoutTransitionHelper(LinearLayoutManager layoutManager) {
		this.layoutManager = layoutManager ;
	}

	static {
		// Runs once at class load, after the field initializer, so the shared params already have
		// zero margins when first read.
		ZERO_MARGIN_PARAMS.setMargins(0, 0, 0, 0);
	}

	/**
	 * Depth-first: a ViewGroup whose own transition is changing returns true at once, otherwise
	 * its children are searched and the first hit stops the loop; a plain View returns false.
	 */
	public static boolean isLayoutChanging(View view) {
		boolean isChanging = false;
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			LayoutTransition transition = ((ViewGroup) view).getLayoutTransition();
			if (transition != null && transition.isChangingLayout()) {
				isChanging = true;
			} else {
				int count = viewGroup.getChildCount();
				for (int i = 0; i < count; i++) {
					if (isLayoutChanging(viewGroup.getChildAt(i))) {
						isChanging = true;
						break;
					}
				}
			}
		}
		return isChanging;
	}
}
