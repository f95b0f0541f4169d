/*
 * Presents one push subscription entry, an abo with its events, as a list row. It supplies the
 * icon, texts, badge and button visibility, plus the identity and content checks DiffAdapter uses.
 * Interval and connection subscriptions are told apart with instanceof and get different icons,
 * option descriptions and buttons. Several switches are read from MainConfig.instance, with
 * defaults given in code.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.ConnectionOptionDescriptionProvider;
import de.talnolor.utils.PushUtils;

import java.util.Objects;

public final class PushSubscriptionItem extends AboListItem<AboWithEventsBase> {
    public final Context context;

    public PushSubscriptionItem(Context context, AboWithEventsBase abo) {
        super(abo);
        this.context = context;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Rows are the same when their abos have equal ids, even if their contents differ.
     */
    @Override
    public boolean areItemsTheSame(DiffAdapter.Item other) {
        if (!(other instanceof PushSubscriptionItem)) {
            return false;
        }
        PushSubscriptionItem otherItem = (PushSubscriptionItem) other;
        return this.entry.getAbo().getId().equals(otherItem.entry.getAbo().getId());
    }

    /**
     * Contents match only when subtitle, badge, add-info and the base class check all agree.
     */
    @Override
    public boolean areContentsTheSame(DiffAdapter.Item other) {
        if (!(other instanceof PushSubscriptionItem)) {
            return false;
        }
        PushSubscriptionItem otherItem = (PushSubscriptionItem) other;
        return Objects.equals(getSubtitle(), otherItem.getSubtitle())
                && Objects.equals(getBadgeResource(), otherItem.getBadgeResource())
                && Objects.equals(getAddInfo(), otherItem.getAddInfo())
                && super.areContentsTheSame(other);
    }

    @Override
    public String getStartLocationName2() {
        return this.entry.getAbo().getStartLocationName();
    }

    @Override
    public String getDestinationLocationName2() {
        return this.entry.getAbo().getDestinationLocationName();
    }

    @Override
    public Drawable getIcon() {
        // Interval subscriptions get the interval icon; every other abo gets the connection icon.
        if (this.entry.getAbo() instanceof IntervalPushAbo) {
            return ContextCompat.getDrawable(context, R.drawable.haf_ic_push_interval);
        } else {
            return ContextCompat.getDrawable(context, R.drawable.haf_ic_connection);
        }
    }

    @Override
    public int getOptionDescriptionCount() {
        // Returns a View visibility: for an interval subscription the one OptionDescriptionView
        // derives from its request parameters, otherwise GONE.
        if (this.entry.getAbo() instanceof IntervalPushAbo) {
            return OptionDescriptionView.getVisibility(
                    new ConnectionOptionDescriptionProvider(
                            context,
                            ((IntervalPushAbo) entry.getAbo()).getReqParams()
                    )
            );
        }
        return View.GONE;

    }

    @Override
    public CharSequence getOptionDescription() {
        AboReference abo = entry.getAbo();
        // Abos without request parameters are described with null parameters.
        ConnectionRequest params = abo instanceof RequestParamsAbo ? ((RequestParamsAbo) abo).getReqParams() : null;
        return OptionDescriptionView.buildDescription(
                new ConnectionOptionDescriptionProvider(context, params),
                context.getResources());
    }

    @Override
    public int getBadgeResource() {
        // Unread messages decide first; e.g. 2 unread gives the unread badge whatever the setting.
        // With only read events the read badge shows unless PUSH_SHOW_BADGE_FOR_READ_MESSAGE is
        // false, and 0 means no badge.
        if (entry.getUnreadCount() > 0) {
            return R.drawable.haf_ic_push_badge_unread;
        }
        if (entry.events().size() > 0) {
            if (MainConfig.instance.getBoolean("PUSH_SHOW_BADGE_FOR_READ_MESSAGE", true)) {
                return R.drawable.haf_ic_push_badge_read;
            }
        }
        return 0;
    }

    @Override
    public String getDescription() {
        return PushDescriptions.build(context, false, entry.getUnreadCount(), entry.events().size(), getStartLocationName2(), getDestinationLocationName2(), getAddInfo());
    }

    @Override
    public CharSequence getSubtitle() {
        return CheckboxBinder.getSubtitle(context, entry.getAbo());
    }

    @Override
    public int getVisibility() {
        // The subtitle line shows only for interval subscriptions whose subtitle is not empty.
        return (entry.getAbo() instanceof IntervalPushAbo && !CheckboxBinder.getSubtitle(context, entry.getAbo()).isEmpty()) ? View.VISIBLE : View.GONE;
    }

    @Override
    public String getAddInfo() {
        return PushUtils.getAddInfo(context, entry.getAbo());
    }

    @Override
    public boolean showAlternativesButton() {
        // Only connection subscriptions can show the alternatives button, and by default they do.
        if(!(entry.getAbo() instanceof ConnectionPushAbo))
            return false;

        var remoteSettings = MainConfig.instance;
        return remoteSettings.getBoolean("PUSH_SUBSCRIPTIONS_SHOW_ALTERNATIVES_BUTTON", true);
    }

    @Override
    public boolean showDeleteButton() {
        var remoteSettings = MainConfig.instance;
        // The delete button stays hidden unless the setting turns it on.
        return remoteSettings.getBoolean("PUSH_SUBSCRIPTIONS_SHOW_DELETE_BUTTON", false);
    }

    @Override
    public boolean isHeaderItem() {
        // Any abo carrying request parameters counts as a header item.
        return entry.getAbo() instanceof RequestParamsAbo;
    }

    @Override
    public boolean hasPushes() {
        return entry.events().size() > 0;
    }

    @Override
    public boolean showSingleOptions() {
        // Single options show for every abo except connection subscriptions when
        // PUSH_HIDE_SINGLE_PUSH_OPTIONS is true.
        return (!(entry.getAbo() instanceof ConnectionPushAbo) || !MainConfig.instance.getBoolean("PUSH_HIDE_SINGLE_PUSH_OPTIONS", false));
    }
}
