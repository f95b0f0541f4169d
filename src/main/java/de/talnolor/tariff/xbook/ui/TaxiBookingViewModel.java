/*
 * Holds the state of a taxi booking form and turns it into an offer request. The external link is
 * the single source: tariff and connection are mapped from it, and hasConnection from connection,
 * so they follow each new link value while observed. Large and eco options, a free-text message
 * and a date holder are set by the form. getOfferRequestDto reads these together with the link's
 * content id to build the request.
 */
package de.talnolor.tariff.xbook.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.booking.service.BookingService;
import de.talnolor.booking.service.Feature;
import de.talnolor.booking.service.OfferRequestDto;
import de.talnolor.booking.service.TaxiBookingContext;
import de.talnolor.booking.service.TaxiOfferRequestDto;
import de.talnolor.booking.viewmodel.OrderViewModel;
import de.talnolor.data.ExternalLink;

import app.core.Connection;
import app.core.DateTime;
import app.core.feature.tariff.TariffDefinition;
import app.core.input.datetime.DateTimeHolder;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.Transformations;

import kotlin.collections.ArraysKt;

/**
 * View model for a taxi booking.
 */
public class TaxiBookingViewModel extends OrderViewModel {

    private final MutableLiveData<ExternalLink> externalLink;
    private final LiveData<TariffDefinition> tariff;
    private final LiveData<Connection>          connection;
    private final LiveData<Boolean>    hasConnection;
    private final MutableLiveData<Boolean> grossraumTaxi;
    private final MutableLiveData<Boolean> umweltTaxi;

    private final MutableLiveData<String> message;
    private final DateTimeHolder dateTimeData;

    public TaxiBookingViewModel(ExternalLink link, BookingService service) {
        super(service);

        // Replacing this value through getExternalLink updates tariff, connection and
        // hasConnection.
        externalLink = new MutableLiveData<>(link);

        LiveData<TariffDefinition> map = Transformations.map(externalLink, TariffMapper.INSTANCE);
        tariff = map;

        LiveData<Connection> map2 = Transformations.map(externalLink, ConnectionMapper.INSTANCE);
        connection = map2;

        LiveData<Boolean> map3 = Transformations.map(connection, HasConnectionMapper.INSTANCE);
        hasConnection = map3;

        // Before any input a request has no features and an empty message.
        grossraumTaxi = new MutableLiveData<>(false);
        umweltTaxi = new MutableLiveData<>(false);
        message = new MutableLiveData<>("");

        dateTimeData = new DateTimeData();
    }

public final MutableLiveData<ExternalLink> getExternalLink() {
        return externalLink;
    }

public final MutableLiveData<Boolean> getUmweltTaxi() {
        return umweltTaxi;
    }

 public final DateTimeHolder getDateTimeData() {
        return dateTimeData;
    }

  public final MutableLiveData<String> getMessage() {
        return message;
    }

public final MutableLiveData<Boolean> getGrossraumTaxi() {
        return grossraumTaxi;
    }

   public final LiveData<Boolean> getHasConnection() {
        return hasConnection;
    }


 public final LiveData<Connection> getConnection() {
        return connection;
    }

   public final LiveData<TariffDefinition> getTariff() {
        return tariff;
    }

     @Override
     public OfferRequestDto getOfferRequestDto() {
        // Empty when there is no link or the link has no content.
        String posId = getContext();
        DateTime date = dateTimeData.getDate();

        // With no date chosen, a freshly constructed DateTime is used.
        if (date == null) {
            date = new DateTime();
        }

        // The timestamp is the date, "T", the time, then a UTC offset written as sign, two-digit
        // hours, colon and two-digit minutes.
        String ts = date.getDateString() + "T" +
                date.getTimeString(false);
        long tsOffset = date.getTimeZoneOffset();

        // The sign is written first and the offset made positive, so the divisions below give
        // positive hours and minutes.
        if (tsOffset < 0) {
            ts += "-";
            tsOffset *= -1;
        } else {
            ts += "+";
        }

        // The offset is taken in milliseconds; for -19800000 the sign is "-", minutes 330, hours
        // 5, remainder 30, giving "-05:30".
        long offsetMin = tsOffset / (60 * 1000);
        long offsetHr = offsetMin / 60;

        if (offsetHr < 10L) {
            ts += "0";
        }

        ts += offsetHr + ":";
        long offsetMinOfHr = offsetMin % 60;

        if (offsetMinOfHr < 10L) {
            ts += "0";
        }

        ts += offsetMinOfHr;

        String messageText = this.message.getValue();
        if (messageText == null) {
            messageText = "";
        }

        // Only a value equal to true adds its feature; false or null leaves a null slot that
        // filterNotNull drops.
        Feature[] features = {
                !Intrinsics.areEqual(grossraumTaxi.getValue(), true) ? null : Feature.LARGE,
                !Intrinsics.areEqual(umweltTaxi.getValue(), true) ? null : Feature.ECO
        };

        List orderDataFeatures = ArraysKt.filterNotNull(features);

        // Only the timestamp, message and features are filled from the form; the four context
        // fields between them are null.
        TaxiBookingContext bookingContext = new TaxiBookingContext(ts, null, null, null, null, messageText, orderDataFeatures, 30);

        return new TaxiOfferRequestDto(posId, bookingContext);
    }

    @Override
    public String getContext() {
        ExternalLink l = this.externalLink.getValue();
        String contentId = l != null ? l.getContent() : null;
        return contentId != null ? contentId : "";
    }

}
