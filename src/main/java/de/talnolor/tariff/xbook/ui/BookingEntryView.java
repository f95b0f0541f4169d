/*
 * Shows one booking order inside this frame: a header with the product description, a date and
 * time line, a provider line and a status view. The child views are found lazily on first access,
 * and each setter skips any view whose lookup gave null. setOrder fills the three text lines from
 * the order and its offer. setError puts an error string in the provider line, blanks the other
 * two and binds the error usage state through setStatus.
 */
package de.talnolor.tariff.xbook.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import de.talnolor.android.R;
import de.talnolor.booking.ui.BookingStatusView;

import app.core.booking.model.BookingOrderState;
import app.core.booking.model.UsageState;
import app.core.booking.ui.BookingStatusBinder;
import app.core.data.MyCalendar;
import app.core.feature.booking.view.StatusViewFinder;
import app.core.format.DateFormatStyle;
import app.core.util.Coroutines;

import kotlin.Lazy;

import unnamed.EntryViewFinder;

/**
 * Widget to display a booking order entry.
 */
public final class BookingEntryView extends FrameLayout {

    public BookingEntryView(Context context, AttributeSet attrs) {
        super(context, attrs, /*defStyleAttr*/ 0);

        // Fills the parent's width and wraps its height unless a parent replaces these params.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflated without attaching, then added explicitly, so the layout root becomes this
        // frame's only child.
        addView(LayoutInflater.from(context).inflate(R.layout.haf_view_booking_entry, this, false));
    }

    /**
     * Field initializers run before the constructor body inflates the layout, so each lookup must
     * stay deferred until the first getValue call.
     */
    public final Lazy<TextView> headerText = Coroutines.lazy(new EntryViewFinder(1, this));
    public final Lazy<TextView> dateText = Coroutines.lazy(new EntryViewFinder(0, this));
    public final Lazy<TextView> providerText = Coroutines.lazy(new EntryViewFinder(2, this));
    public final Lazy<BookingStatusView> statusView = Coroutines.lazy(new StatusViewFinder(this));

    public final void setError(@StringRes int error) {
        TextView providerText = this.providerText.getValue();
        if (providerText != null) {
            providerText.setText(error);
        }

        TextView headerText = this.headerText.getValue();
        if (headerText != null) {
            headerText.setText("");
        }

        TextView dateText = this.dateText.getValue();
        if (dateText != null) {
            dateText.setText("");
        }

        setStatus(UsageState.ERROR);
    }

    public final void setOrder(BookingOrderState order) {
        // A null order leaves every view unchanged.
        if (order == null) {
            return;
        }

        // Set the product title text.
        String productName = order.getOffer() != null ? order.getOffer().productName : null;
        TextView headerText = this.headerText.getValue();
        if (headerText != null) {
            String productDesc = Coroutines.getOrderProductDesc(getContext(), (int) order.item.count, productName);
            headerText.setText(productDesc);
        }
        // Set the date and time text.
        TextView dateText = this.dateText.getValue();
        if (dateText != null) {
            String orderDatetime = order.item.dateTime;
            String orderDateTimeDesc;
            // A missing date string gives empty text rather than the formatted date and time pair.
            if (orderDatetime != null) {
                MyCalendar calendar = MyCalendar.parse(orderDatetime);
                String date = Coroutines.formatDate(getContext(), calendar, true, DateFormatStyle.NORMAL);
                String time = Coroutines.formatTime(getContext(), calendar);
                orderDateTimeDesc = getContext().getString(de.talnolor.common.R.string.haf_xbook_booking_datetime, date, time);
            } else {
                orderDateTimeDesc = null;
            }
            dateText.setText(orderDateTimeDesc != null ? orderDateTimeDesc : "");
        }

        // Set the provider text.
        Resources res = getResources();
        // For a provider "abc" the key is "haf_xbook_provider_abc"; a missing offer appends the
        // text "null".
        String providerKey = "haf_xbook_provider_" + (order.getOffer() != null ? order.getOffer().provider : null);
        int encodedProviderName = res.getIdentifier(providerKey, "string", getContext().getPackageName());
        // getIdentifier returns 0 when no such string exists, and then the provider line keeps
        // whatever text it had.
        Integer nameId = (encodedProviderName > 0) ? encodedProviderName : null;
        if (nameId != null) {
            TextView providerText = this.providerText.getValue();
            if (providerText != null) {
                providerText.setText(encodedProviderName);
            }
        }
    }

    /**
     * A null status binds null for both status and detail.
     */
    public final          void  setStatus(UsageState status) {
        BookingStatusView bookingStatusView = statusView.getValue();
        if (bookingStatusView != null) {
            new BookingStatusBinder(bookingStatusView).bind(status != null ? status.status : null, status != null ? status.detail : null);
        }
    }

}
