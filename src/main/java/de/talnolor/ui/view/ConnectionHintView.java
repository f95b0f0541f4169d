/*
 * Shows a date line and a hint line for connection results. Both constructors inflate
 * haf_view_hint_connection through initViews. setDateText formats the date with
 * Coroutines.formatDate in the NORMAL style and, for grouped requests, combines it with the group
 * name. setHintText shows a string resource. Both setters do nothing when their text view was not
 * found.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.talnolor.android.R;

import app.core.data.DateTime;
import app.core.data.RequestParams;
import app.core.data.request.connection.grouping.GroupedRequestParams;
import app.core.helper.Coroutines;
import app.core.utils.DateStyle;

public class ConnectionHintView extends RelativeLayout {
    public TextView dateText;
    public TextView hintText;

    public ConnectionHintView(Context context) {
        super(context);
        initViews();
    }

    public void initViews() {
        setFocusable(true);
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_hint_connection, this, true);
        this.dateText = (TextView) findViewById(de.talnolor.common.R.id.text_connection_date);
        this.hintText = (TextView) findViewById(de.talnolor.common.R.id.text_connection_hint);
    }

    public void setDateText(DateTime dateTime, RequestParams params) {
        TextView textView;
        String str;
        DateStyle dateStyle = DateStyle.NORMAL;
        // For grouped requests, the group name and the formatted date are the two arguments to the
        // haf_dimp_groupheader_date format string. Otherwise the formatted date is shown on its
        // own.
        if (params instanceof GroupedRequestParams) {
            TextView dateView = this.dateText;
            Object[] formatArgs = new Object[2];
            formatArgs[0] = ((GroupedRequestParams) params).groupName;
            formatArgs[1] = Coroutines.formatDate(getContext(), dateTime, true, dateStyle);
            str = getContext().getString(de.talnolor.common.R.string.haf_dimp_groupheader_date, formatArgs);
            textView = dateView;
        } else {
            TextView dateView = this.dateText;
            String formattedDate = Coroutines.formatDate(getContext(), dateTime, true, dateStyle);
            textView = dateView;
            str = formattedDate;
        }
        // The view may be missing from the layout, so the text is only set when it was found.
        if (textView != null) {
            textView.setText(str);
        }
    }

    public void setHintText(int resId) {
        TextView textView = this.hintText;
        if (textView != null) {
            textView.setText(resId);
        }
    }

    public ConnectionHintView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }
}
