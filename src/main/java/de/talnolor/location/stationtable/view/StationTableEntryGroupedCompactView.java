/*
 * A compact variant of the grouped station table entry that swaps in
 * CompactStationTableRowFormatter through createViewModel.
 */
package de.talnolor.location.stationtable.view;

import android.content.Context;
import android.util.AttributeSet;

import app.core.CompactStationTableRowFormatter;
import app.core.ConnectionAdapter;
import app.core.JourneyProvider;
import app.core.StationTableRowFormatter;

public class StationTableEntryGroupedCompactView extends StationTableEntryGroupedView {

	public StationTableEntryGroupedCompactView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final StationTableRowFormatter createViewModel() {
		return new CompactStationTableRowFormatter(getContext());
	}

	@Override
	public final ConnectionAdapter createMessageAdapter(JourneyProvider journey) {
		// Returning null sends every update into its hide branch: the upper message list and its
		// divider go GONE and the formatter's label is cleared.
		return null;
	}
}
