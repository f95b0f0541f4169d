/*
 * Renders one grouped station table row: line signet, direction, arrow, platform, product icon,
 * time text and a list of messages above the entry. Every displayed value comes from a
 * StationTableRowFormatter held in viewModel, created through createViewModel so subclasses can
 * swap it. setEntries and setViewModel load state into the formatter and then call update. update
 * pushes each value into whichever views the layout provides and then builds the spoken content
 * description. The formatter is shared state: update writes its label and clears its
 * showMessagingHint flag.
 */
package de.talnolor.location.stationtable.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.stationtable.R;
import de.talnolor.data.Stop;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;

import app.core.AccessibilityTexts;
import app.core.AppComponents;
import app.core.ConnectionAdapter;
import app.core.ConnectionHeaderRegistry;
import app.core.DataHolder;
import app.core.JourneyProvider;
import app.core.StationTableRowFormatter;

import java.util.ArrayList;
import java.util.List;

public class StationTableEntryGroupedView extends LinearLayout {

	public TextView arrowView;
	public TextView directionView;
	public TextView anabstationView;
	public TextView platformView;
	public ImageView productIcon;
	public TextView timeView;
	public CustomListView upperMessageList;

	public ProductSignetView productSignet;
	public StationTableRowFormatter viewModel;
	/**
	 * Cached; rebuilt only when none exists or the selected departure's stop differs from the stop
	 * it was built for.
	 */
	public ConnectionAdapter messageAdapter;

	public StationTableEntryGroupedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// When a subclass is constructed this runs from this superclass constructor, before the
		// subclass's own fields are initialised, so an override must not depend on them.
		this.viewModel = createViewModel();
		LayoutInflater.from(getContext()).inflate(
				R.layout.haf_view_stationtable_entry_grouped, this, true);
		productSignet = findViewById(R.id.text_line_name);
		arrowView = findViewById(R.id.text_arrow);
		directionView = findViewById(R.id.text_direction);
		anabstationView = findViewById(R.id.text_anabstation);
		platformView = findViewById(R.id.text_platform);
		productIcon = findViewById(R.id.image_product_icon);
		timeView = findViewById(R.id.text_time);
		upperMessageList = findViewById(R.id.rt_connection_upper_message_list);
	}

	public ConnectionAdapter createMessageAdapter(JourneyProvider journey) {
		ConnectionHeaderRegistry reg = ConnectionHeaderRegistry.getInstance(getContext());

		// Headers are looked up in the registry under the "StationBoardJourney" key, and the
		// adapter is built for the selected journey's stop.
		return new ConnectionAdapter<>(getContext(), reg.get("StationBoardJourney"),
				journey.getStop(), false);
	}

	public StationTableRowFormatter createViewModel() {
		return new StationTableRowFormatter(getContext());
	}

	@SuppressLint("RtlHardcoded")
	public final void update() {
		if (viewModel == null) {
			return;
		}

		if (platformView != null) {
			// The platform text is shown only when it is non-empty.
			ViewUtils.setTextAndVisible(platformView, viewModel.getPlatformText(), !TextUtils.isEmpty(viewModel.getPlatformText()));
			Context context = viewModel.context;
			JourneyProvider journey = viewModel.getSelectedDeparture();
			boolean platformChanged;
			if (journey == null) {
				platformChanged = false;
			} else {
				Stop stop = journey.getStop();
				// The departure flag picks which platform-change check applies; a change colours
				// the text with haf_platform_changed instead of the normal text colour.
				platformChanged = viewModel.departure ? stop.hasDeparturePlatformChange() : stop.hasArrivalPlatformChange();
			}
			int colorRes = platformChanged ? de.talnolor.common.R.color.haf_platform_changed : de.talnolor.common.R.color.haf_text_normal;
			Object lock = AppComponents.LOCK;
			platformView.setTextColor(AppComponents.Colors.getColor(context, colorRes));
		}

		SpannableStringBuilder contentDescription = null;
		if (directionView != null) {
			directionView.setMaxLines(viewModel.getMaxLines());
			directionView.setEllipsize(viewModel.getEllipsize());
			JourneyProvider journey = viewModel.getSelectedDeparture();
			directionView.setText(journey == null ? null
					: StringUtils.getJourneyDirection(viewModel.context, journey, viewModel.departure));

			if (AppUtils.isRtl(getContext())) {
				directionView.setGravity(Gravity.RIGHT);
			}
		}

		// The arrow points right for departures and left for arrivals.
		ViewUtils.setText(arrowView, viewModel.context.getString(viewModel.departure
				? de.talnolor.common.R.string.haf_arrow_right
				: de.talnolor.common.R.string.haf_arrow_left));

		if (anabstationView != null) {
			// The station description is visible only in compact mode.
			ViewUtils.setTextAndVisible(anabstationView, viewModel.getStationDescription(), viewModel.compact);
		}

		if (productIcon != null) {
			JourneyProvider journey = viewModel.getSelectedDeparture();
			productIcon.setImageBitmap(journey == null ? null
					: new ProductResourceProvider(viewModel.context, journey).getBitmap(viewModel.iconType));
		}

		JourneyProvider iconJourney = viewModel.getSelectedDeparture();
		// Visibility is decided separately by building the bitmap again; the icon is hidden when
		// there is no selected journey or no bitmap for the icon type.
		ViewUtils.setVisible(productIcon, (iconJourney == null ? null
				: new ProductResourceProvider(viewModel.context, iconJourney).getBitmap(viewModel.iconType)) != null);

		if (productSignet != null) {
			productSignet.setProductAndVisibility(viewModel.getSelectedDeparture());
		}

		if (timeView != null) {
			// Setting the same layout params again requests a new layout, and the posted task runs
			// after it so getWidth returns a real size. Text is built only when the width minus
			// both paddings is positive, e.g. 120 - 10 - 10 = 100; buildText then receives the
			// full width of 120.
			timeView.setLayoutParams(timeView.getLayoutParams());

			if (timeView != null) {
				timeView.post(new Runnable() {
					@Override
					public void run() {
						if (timeView.getWidth() - timeView.getPaddingRight() - timeView.getPaddingLeft() > 0) {
							timeView.setText(viewModel.buildText(timeView.getPaint(), timeView.getWidth()));
						}
					}
				});
			}
		}

		if (upperMessageList != null) {
			if (viewModel.getSelectedDeparture() != null) {
				JourneyProvider selected = viewModel.getSelectedDeparture();
				// The != compares stop references, so a different but equal stop object still
				// triggers a rebuild. The label set here is later appended to the content
				// description, which is why this block runs before that description is built.
				if (messageAdapter == null
						|| messageAdapter.stop != viewModel.getSelectedDeparture().getStop()) {
					messageAdapter = createMessageAdapter(selected);

					if (messageAdapter != null && messageAdapter.getCount() > 0) {
						upperMessageList.setAdapter(messageAdapter);
						upperMessageList.setVisibility(VISIBLE);
						ViewUtils.setVisible(findViewById(R.id.rt_upper_message_list_divider), true);

						CharSequence label = messageAdapter.getDescription();
						viewModel.label = label;
					} else {
						upperMessageList.setVisibility(GONE);
						ViewUtils.setVisible(findViewById(R.id.rt_upper_message_list_divider), false);

						viewModel.label = null;
					}
				}
			}
		}

		Context context = viewModel.context;
		String minutesFormat = context.getString(de.talnolor.common.R.string.haf_format_stationlist_minuten);
		// The minutes format string is used as a regular expression in replaceAll below; each
		// match in the time text becomes the spoken minutes word padded with spaces.
		String minutesDescription = new StringBuilder(" ")
				.append(context.getString(de.talnolor.common.R.string.haf_descr_stationlist_minuten))
				.append(" ").toString();
		JourneyProvider entry = viewModel.getSelectedDeparture();
		if (entry != null) {
			Stop stop = entry.getStop();
			String lineText = AccessibilityTexts.describeLine(context, entry.getStop().getLocation(), entry);
			String directionText = AccessibilityTexts.describeDirection(context, entry, viewModel.departure);
			String platformText = !TextUtils.isEmpty(viewModel.getPlatformText())
					? StringUtils.getPlatformDescription(context, stop, viewModel.departure) + " " : "";
			String typeText = context.getString(viewModel.departure
					? de.talnolor.common.R.string.haf_descr_stationlist_departures
					: de.talnolor.common.R.string.haf_descr_stationlist_arrivals);
			// Calling buildText with no paint and zero width gives the time text without measuring
			// it, for speech only.
			String timeText = viewModel.buildText(null, 0).toString().replaceAll(minutesFormat, minutesDescription);
			contentDescription = new SpannableStringBuilder(context.getResources().getString(
					de.talnolor.common.R.string.haf_descr_stationtable_product_entry, lineText, directionText,
					platformText + " " + (
							stop.hasArrivalPlatformChange() || stop.hasDeparturePlatformChange()
									? context.getString(de.talnolor.common.R.string.haf_descr_conn_connection_platform_changed)
									: "") + " ",
					viewModel.getStationDescription(), typeText, timeText));
			if (stop.isDepartureCanceled() || stop.isArrivalCanceled()) {
				contentDescription.append(context.getString(de.talnolor.common.R.string.haf_descr_conn_connection_canceled));
			}
			CharSequence label = viewModel.label;
			if (label != null) {
				contentDescription.append(label);
			}
			if (viewModel.showMessagingHint) {
				contentDescription.append(context.getString(de.talnolor.common.R.string.haf_descr_messaging_compact));
				// The messaging hint is spoken once; clearing the flag leaves it out of later
				// updates until it is set again.
				viewModel.showMessagingHint = false;
			}
		}

		// Stays null when no departure is selected, which clears any earlier description.
		setContentDescription(contentDescription);
	}

	public final void setEntries(List<JourneyProvider> departures, boolean isDeparture, boolean showCountdown,
	                       int selectedIndex, DataHolder selectedDeparture, boolean compact) {
		// The list is copied, so later changes to the caller's list do not affect this row.
		viewModel.departures = new ArrayList<>(departures);
		viewModel.departure = isDeparture;
		viewModel.setCountdownEnabled(showCountdown);
		viewModel.selectedIndex = selectedIndex;
		viewModel.selectedDeparture = selectedDeparture;
		viewModel.compact = compact;
		// update runs only after every formatter field is set, because it reads several of them
		// together.
		update();
	}

	public void setViewModel(StationTableRowFormatter viewModel) {
		this.viewModel = viewModel;
		update();
	}
}
