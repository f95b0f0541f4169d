/*
 * Options panel for the station table overview, with two radio pairs (countdown vs times, line vs
 * chrono) and a product filter bar. Touches on one or two dimmed background views go to a single
 * shared BackgroundTouchListener. The button listeners are installed before refreshRadioButtons
 * runs, so the initial setChecked calls already reach them. The host registers a Callback, a
 * VisibilityCallback and a product selection listener through setters. Showing or hiding the panel
 * switches how accessibility services treat the owner's content view.
 */
package de.talnolor.location.stationtable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.talnolor.android.stationtable.R;
import de.talnolor.location.stationtable.view.ProductFilterBar;
import de.talnolor.utils.ViewUtils;

import app.core.BackgroundTouchListener;
import app.core.CheckedChangeListener;
import app.core.ChronoCheckedListener;
import app.core.CompoundCheckedListener;
import app.core.CountdownCheckedListener;
import app.core.EnumLabels;
import app.core.OnProductSelectionChangedListener;
import app.core.OverviewOptionsVisibilityHandler;
import app.core.ProductFilterProvider;
import app.core.SubscriptionCallback;

public class StationTableOverviewOptions extends ConstraintLayout {

	public RadioButton countdownButton;
	public RadioButton timesButton;
	public RadioButton lineButton;
	public RadioButton chronoButton;
	public View transportsLayout;
	public ProductFilterBar productFilterBar;

	public Callback callback;
	public VisibilityCallback visibilityCallback;
	public OnProductSelectionChangedListener selectionListener;

	public static final int DEFAULT_STYLE = 0;

	public interface Callback {

	}

	public interface VisibilityCallback {

	}

	public StationTableOverviewOptions(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(getContext()).inflate(
				R.layout.haf_view_stationtable_overview_options, this, true);

		View blackbg = findViewById(R.id.opts_blackbg);
		// One listener instance serves both background views; the second background is optional in
		// the layout, hence the null check before it is wired.
		BackgroundTouchListener touchListener = new BackgroundTouchListener(this, 0);
		blackbg.setOnTouchListener(touchListener);
		View blackbg2 = findViewById(R.id.opts_blackbg2);
		if (blackbg2 != null) {
			blackbg2.setOnTouchListener(touchListener);
		}

		countdownButton = findViewById(R.id.opts_countdown);
		timesButton = findViewById(R.id.opts_times);
		lineButton = findViewById(R.id.opts_line);
		chronoButton = findViewById(R.id.opts_chrono);
		transportsLayout = findViewById(R.id.opts_transports_layout);
		productFilterBar = findViewById(R.id.check_products_filter);

		timesButton.setOnCheckedChangeListener(new CompoundCheckedListener(this, 1));

		countdownButton.setOnCheckedChangeListener(new CountdownCheckedListener(this));

		chronoButton.setOnCheckedChangeListener(new ChronoCheckedListener(this));

		lineButton.setOnCheckedChangeListener(new CheckedChangeListener(this, 1));

		// ProductFilterBar.setSelectionChangedListener reports the current mask immediately, so
		// this callback receives an initial value while the constructor is still running.
		productFilterBar.setSelectionChangedListener(new SubscriptionCallback(this, 1));
		productFilterBar.setOnItemClickListener(new EnumLabels());

		// Both mode flags are still false here, so times and chrono start checked.
		refreshRadioButtons();

		setClickable(true);
	}

	/**
	 * Each flag selects one button of its pair; call refreshRadioButtons after changing them, or
	 * the buttons keep showing the old state.
	 */
	public boolean countdownMode;
	public boolean lineMode;

	/**
	 * Each pair ends with exactly one button checked; for example, countdownMode true checks
	 * countdown and unchecks times.
	 */
	public final void refreshRadioButtons() {
		countdownButton.setChecked(countdownMode);
		timesButton.setChecked(!countdownMode);
		lineButton.setChecked(lineMode);
		chronoButton.setChecked(!lineMode);
	}

	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Make sure the buttons have the same size
		int widthCount = Math.max(countdownButton.getMeasuredWidth(), lineButton.getWidth());
		countdownButton.setWidth(widthCount);
		lineButton.setWidth(widthCount);

		int widthTime = Math.max(timesButton.getMeasuredWidth(), chronoButton.getWidth());
		timesButton.setWidth(widthTime);
		chronoButton.setWidth(widthTime);
	}

	@Override
	public final void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// onVisibilityChanged also fires when an ancestor's visibility changes; only the panel's
		// own change is handled.
		if (changedView == this) {
			// The callback is cast to OverviewOptionsVisibilityHandler. While the panel is
			// visible, the owner's content view and its descendants are hidden from accessibility
			// services; otherwise that view goes back to automatic importance.
			if (visibilityCallback != null) {
				((OverviewOptionsVisibilityHandler) visibilityCallback).owner.contentView
						.setImportantForAccessibility(visibility == VISIBLE ? View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS : View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
			}
		}
	}

	public void setAvailableProducts(int availableProducts) {
		if (productFilterBar != null) {
			// STB_RESULT tells ProductFilterProvider which set of options to build for these
			// available products.
			productFilterBar.setAvailableProducts(availableProducts, ProductFilterProvider.Caller.STB_RESULT);
		}
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setCountdownVisibility(boolean visibility) {
		// Toggles the whole opts_time_layout group, which holds the countdown/times pair.
		ViewUtils.setVisible(findViewById(R.id.opts_time_layout), visibility);
	}

	public void setGroupVisibilty(boolean groupVisibilty) {
		ViewUtils.setVisible(findViewById(R.id.opts_grouping_layout), groupVisibilty);
	}

	public void setOnSelectionChangedListener(OnProductSelectionChangedListener selectionChangedListener) {
		this.selectionListener = selectionChangedListener;
	}

	public void setProductFilterVisibilty(boolean visibilty) {
		if (transportsLayout != null) {
			ViewUtils.setVisible(transportsLayout, visibilty);
		}
	}

	public void setSelectedProducts(int selectedProducts) {
		// An unchanged mask returns early; the bar makes the same check itself.
		if (selectedProducts == productFilterBar.getSelectedProducts()) {
			return;
		}
		productFilterBar.setSelectedProducts(selectedProducts);
	}

	public void setVisibilityCallback(VisibilityCallback visibilityCallback) {
		this.visibilityCallback = visibilityCallback;
	}
}
