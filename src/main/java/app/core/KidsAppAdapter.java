/*
 * RecyclerView adapter that shows one connection as a simple step list. KidsAppItemsBuilder builds
 * the item list once, in the constructor. Each item reports its own view type, onCreateViewHolder
 * maps that type to one of four layouts, and onBindViewHolder hands the item to the holder's bind.
 * Every holder first draws the shared perl line and marker through BaseViewHolder, then fills its
 * own views only when the item has the matching class.
 */
package app.core;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.data.Stop;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.Bindable;
import de.talnolor.utils.ViewUtils;

import java.util.List;

public final class KidsAppAdapter extends RecyclerView.Adapter {
    /**
     * Item count, view types and bound data are all read from this list by adapter position.
     */
    public final List<KidsItem> items;

    /**
     * This is the base for every holder here; onBindViewHolder casts to it, so each holder
     * returned by onCreateViewHolder must extend it.
     */
    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder implements Bindable<KidsItem> {
        public final PerlView perlView;

        public BaseViewHolder(View view) {
            super(view);
            this.perlView = (PerlView) view.findViewById(de.talnolor.spf.R.id.perl);
        }

        @Override
        public void bind(KidsItem kidsItem) {
            // Layouts without a view with the perl id leave this null, and the line and marker
            // binding is then skipped.
            if (perlView == null) {
                return;
            }
            this.perlView.setUpperLineColor(kidsItem.getUpperLineColor());
            this.perlView.setUpperLineStyle(kidsItem.getUpperLineStyle());
            this.perlView.setMarkerColor(kidsItem.getMarkerColor());
            this.perlView.setMarkerStyle(kidsItem.getMarkerStyle());
            this.perlView.setLowerLineColor(kidsItem.getLowerLineColor());
            this.perlView.setLowerLineStyle(kidsItem.getLowerLineStyle());
        }
    }

    /**
     * The connection and context are only read here; the adapter keeps no reference to either.
     */
    public KidsAppAdapter(Context context, Connection connection) {
        this.items = new KidsAppItemsBuilder(context, connection).build();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int i) {
        // The type must be one of the values onCreateViewHolder maps, or creating the holder
        // throws.
        return this.items.get(i).getViewType();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((BaseViewHolder) viewHolder).bind(this.items.get(i));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Views are inflated with attachToRoot false, because RecyclerView attaches them itself.
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        // View types map as follows: 0 is start trip, 1 or 2 is stop, 3 is journey, and 4 or 5 is
        // transfer. Any other value throws IllegalArgumentException with the type in its message.
        if (i != 0) {
            if (i == 1 || i == 2) {
                return new StopViewHolder(from.inflate(R.layout.haf_view_kidsapp_stop, viewGroup, false));
            }
            if (i != 3) {
                if (i == 4 || i == 5) {
                    return new TransferViewHolder(from.inflate(R.layout.haf_view_kidsapp_transfer, viewGroup, false));
                }
                throw new IllegalArgumentException(MessageFormatter2.concat("wrong viewType: ", i));
            }
            return new JourneyViewHolder(from.inflate(R.layout.haf_view_kidsapp_journey, viewGroup, false));
        }
        return new StartTripViewHolder(from.inflate(R.layout.haf_view_kidsapp_start_trip, viewGroup, false));
    }

    public static class StopViewHolder extends BaseViewHolder {
        public final TextView realtimeView;
        public final TextView stationView;
        public final TextView timeView;

        public StopViewHolder(View view) {
            super(view);
            this.timeView = (TextView) view.findViewById(de.talnolor.spf.R.id.text_stop_time);
            this.realtimeView = (TextView) view.findViewById(de.talnolor.spf.R.id.text_stop_time_rt);
            this.stationView = (TextView) view.findViewById(de.talnolor.spf.R.id.text_station_name);
        }

        @Override
        // de.talnolor.utils.Bindable
        public void bind(KidsItem kidsItem) {
            super.bind(kidsItem);
            // A holder bound to an item of another class gets only the perl styling and leaves its
            // text views as they were.
            if (!(kidsItem instanceof StopItem)) {
                return;
            }
            TextView textView = this.timeView;
            StopItem stopItem = (StopItem) kidsItem;
            // The formatter is cast to RealtimeTextFormatter without a check, so every StopItem
            // must carry one. Emphasis applies when the item is marked emphasized or has changed,
            // and the realtime line always passes true as its last argument.
            ViewUtils.setText(textView, ((RealtimeTextFormatter) stopItem.formatter).formatTime(stopItem.getStop(), stopItem.departure, stopItem.emphasized || stopItem.isChanged()));
            TextView textView2 = this.realtimeView;
            StopItem stopItem2 = (StopItem) kidsItem;
            ViewUtils.setText(textView2, ((RealtimeTextFormatter) stopItem2.formatter).formatRealtimeTime(stopItem2.getStop(), stopItem2.departure, stopItem2.isChanged(), true));
            TextView textView3 = this.stationView;
            StopItem stopItem3 = (StopItem) kidsItem;
            TextFormatter textFormatter = stopItem3.formatter;
            Stop stop = stopItem3.getStop();
            boolean emphasize = stopItem3.emphasized || stopItem3.isChanged();
            RealtimeTextFormatter realtimeTextFormatter = (RealtimeTextFormatter) textFormatter;
            // The station name is wrapped in a SpannableString so that applyStyle can mark it when
            // emphasized.
            SpannableString spannableString = new SpannableString(stop.getLocation().getName());
            if (emphasize) {
                realtimeTextFormatter.applyStyle(spannableString);
            }
            ViewUtils.setText(textView3, spannableString);
        }
    }

    public static final class JourneyViewHolder extends BaseViewHolder {
        public final TextView directionView;
        public final ImageView iconView;
        public final ProductSignetView signetView;

        public JourneyViewHolder(View view) {
            super(view);
            this.iconView = (ImageView) view.findViewById(de.talnolor.spf.R.id.image_product_icon);
            this.signetView = (ProductSignetView) view.findViewById(de.talnolor.spf.R.id.text_product);
            this.directionView = (TextView) view.findViewById(de.talnolor.spf.R.id.text_product_direction);
        }

        @Override
        // de.talnolor.utils.Bindable
        public final void bind(KidsItem kidsItem) {
            super.bind(kidsItem);
            if (!(kidsItem instanceof ProductItem)) {
                return;
            }
            ImageView imageView = this.iconView;
            ProductItem productItem = (ProductItem) kidsItem;
            ViewUtils.setImageDrawable(imageView, productItem.icon.getDrawable());
            ViewUtils.setText(this.directionView, productItem.product.getDestination());
            // The signet view is null-checked because findViewById returns null when the layout
            // lacks it.
            ProductSignetView productSignetView = this.signetView;
            if (productSignetView != null) {
                productSignetView.setProductAndVisibility(productItem.product);
            }
        }
    }

    /**
     * Because this extends StopViewHolder, super.bind also fills the time, realtime and station
     * views when the item is a StopItem, before the hint is set.
     */
    public static final class StartTripViewHolder extends StopViewHolder {
        public final TextView hintView;

        public StartTripViewHolder(View view) {
            super(view);
            this.hintView = (TextView) view.findViewById(de.talnolor.spf.R.id.text_connection_hint);
        }

        @Override
        // de.talnolor.utils.Bindable
        public final void bind(KidsItem kidsItem) {
            super.bind(kidsItem);
            if (kidsItem instanceof StartTripItem) {
                TextView textView = this.hintView;
                StartTripItem startTripItem = (StartTripItem) kidsItem;
                TextFormatter textFormatter = startTripItem.formatter;
                boolean emphasize = startTripItem.emphasized || startTripItem.isChanged();
                RealtimeTextFormatter realtimeTextFormatter = (RealtimeTextFormatter) textFormatter;
                // The hint text comes from the formatter's context, not the view's, and gets the
                // same emphasis style as stop names.
                SpannableString spannableString = new SpannableString(realtimeTextFormatter.context.getString(de.talnolor.spf.R.string.haf_kids_start_trip));
                if (emphasize) {
                    realtimeTextFormatter.applyStyle(spannableString);
                }
                ViewUtils.setText(textView, spannableString);
            }
        }
    }

    public static final class TransferViewHolder extends BaseViewHolder {
        public final ImageView iconView;
        public final TextView walkInfoView;

        public TransferViewHolder(View view) {
            super(view);
            this.iconView = (ImageView) view.findViewById(de.talnolor.spf.R.id.image_product_icon);
            this.walkInfoView = (TextView) view.findViewById(de.talnolor.spf.R.id.text_walk_infos);
        }

        @Override
        // de.talnolor.utils.Bindable
        public final void bind(KidsItem kidsItem) {
            super.bind(kidsItem);
            if (!(kidsItem instanceof WalkItem)) {
                return;
            }
            ImageView imageView = this.iconView;
            WalkItem walkItem = (WalkItem) kidsItem;
            ViewUtils.setImageDrawable(imageView, walkItem.icon.getDrawable());
            // The walk flag picks the walking text; false shows the transfer text instead.
            ViewUtils.setText(this.walkInfoView, this.walkInfoView.getContext().getString(walkItem.walk ? de.talnolor.spf.R.string.haf_kids_walk : de.talnolor.spf.R.string.haf_kids_transfer));
        }
    }
}
