package app.core;

import android.content.Context;
import android.text.TextUtils;

/**
 * Row text of the compact station table rows: the direction keeps to one line, cut at its end.
 */
public class CompactStationTableRowFormatter extends StationTableRowFormatter {
    public CompactStationTableRowFormatter(Context ctx) {
        super(ctx);
    }

    @Override
    public int getMaxLines() {
        return 1;
    }

    @Override
    public TextUtils.TruncateAt getEllipsize() {
        return TextUtils.TruncateAt.END;
    }
}
