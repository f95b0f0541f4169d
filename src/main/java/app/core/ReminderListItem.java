/*
 * Presents a ReminderBuilder as a row in a diffing list. The departure stop name is the title and
 * the arrival stop name the subtitle. The detail text combines the connection's date and departure
 * time with a label for each active alarm. Most display switches return fixed values, while delete
 * and edit permissions come from feature flags. Two rows count as the same item when they share a
 * connection object or a connection id.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.extension.DateFormatType;

import java.util.Objects;

public final class ReminderListItem extends ModelListItem<ReminderBuilder> {

    public final Context context;

    public ReminderListItem(Context context, ReminderBuilder item) {
        super(item);
        this.context = context;
    }

    @Override
    public boolean isSameItem(DiffListAdapter.Item other) {
        if (!(other instanceof ReminderListItem)) {
            return false;
        }

        ReminderBuilder otherReminder = ((ReminderListItem) other).item;
        // The same connection object short-circuits; otherwise getId is called on both
        // connections, so each must be non-null when they differ.
        return item.connection == otherReminder.connection ||
                Objects.equals(item.connection.getId(), otherReminder.connection.getId());
    }

    @Override
    public boolean hasSameContent(DiffListAdapter.Item other) {
        if (!(other instanceof ReminderListItem)) {
            return false;
        }

        ReminderListItem otherAlertItem = (ReminderListItem) other;
        // Detail text is rebuilt for both rows on every comparison, so a changed date, time or
        // alarm makes the content differ before the superclass check is even consulted.
        return Objects.equals(getDetailText(), otherAlertItem.getDetailText())
                && super.hasSameContent(other);
    }

    @Override
    public String getTitle() {
        return item.connection.getDepartureStop().getLocation().getName();
    }

    @Override
    public String getSubtitle() {
        return item.connection.getArrivalStop().getLocation().getName();
    }

    @Override
    public CharSequence getFooterText() {
        return null;
    }

    @Override
    public int getFooterVisibility() {
        return View.GONE;
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getLeadingVisibility() {
        return View.VISIBLE;
    }

    @Override
    public Drawable getIcon() {
        Object lock = ContextResources.LOCK;
        return ContextResources.Loader.getDrawable(
                context,
                R.drawable.haf_ic_reminder
        );
    }

    @Override
    public int getBadgeVisibility() {
        return View.VISIBLE;
    }

    @Override
    public int getTrailingVisibility() {
        return View.GONE;
    }

    @Override
    public CharSequence getTrailingText() {
        return null;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean isExpandable() {
        return false;
    }

    @Override
    public String getSummary() {
        // The summary passes the title, subtitle and detail text to ListItemTexts.describe, so it
        // follows any change to those three methods.
        return ListItemTexts.describe(
                context,
                false,
                0,
                0,
                getTitle(),
                getSubtitle(),
                getDetailText()
        );
    }

    @Override
    public String getDetailText() {
        ReminderBuilder reminder = item;
        // The base text is the nicely formatted connection date, a comma and a space, then the
        // departure stop's departure time.
        String date = StringUtils.getNiceDate(context, reminder.connection.getDate(), true, DateFormatType.NORMAL)
                + ", " + StringUtils.getStopTime(context, reminder.connection.getDepartureStop().getDepartureTime(), false);

        final Resources resources = context.getResources();
        // Labels are added in the order board, change, leave, check-out, each through
        // StringBuilders.withSeparator with ", ". The numeric alarms count only when above zero.
        // For example, boardAlarm 10, changeAlarm 0, leaveAlarm 5 and checkOutAlarm false add only
        // the board and leave labels.
        if (item.boardAlarm > 0) {
            date = StringBuilders.withSeparator(date, ", ").append(resources.getString(de.talnolor.spf.R.string.haf_push_reminder_board)).toString();
        }
        if (item.changeAlarm > 0) {
            date = StringBuilders.withSeparator(date, ", ").append(resources.getString(de.talnolor.spf.R.string.haf_push_reminder_change)).toString();
        }
        if (item.leaveAlarm > 0) {
            date = StringBuilders.withSeparator(date, ", ").append(resources.getString(de.talnolor.spf.R.string.haf_push_reminder_leave)).toString();
        }
        if (item.checkOutAlarm) {
            date = StringBuilders.withSeparator(date, ", ").append(resources.getString(de.talnolor.spf.R.string.haf_push_reminder_check_out)).toString();
        }

        return date;
    }

    @Override
    public boolean showsDeleteButton() {
        // The delete button is off unless the flag is set; editing, below, defaults to on.
        return FeatureFlags.flags.getBoolean("PUSH_SUBSCRIPTIONS_SHOW_DELETE_BUTTON", false);
    }

    @Override
    public boolean isEditable() {
        return FeatureFlags.flags.getBoolean("REMINDERS_EDIT_ALLOWED", true);
    }
}
