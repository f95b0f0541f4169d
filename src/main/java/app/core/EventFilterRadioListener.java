/*
 * Reacts to a new radio selection in the event filter bar by showing the chosen button's label,
 * storing the group id read from that button's tag, and notifying the bar's group listener, if one
 * is set, with that id.
 */
package app.core;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import de.talnolor.android.events.R;
import de.talnolor.events.EventFilterBar;

public final class EventFilterRadioListener implements RadioGroup.OnCheckedChangeListener {

    public final EventFilterBar filterBar;

    public EventFilterRadioListener(EventFilterBar filterBar) {
        this.filterBar = filterBar;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        EventFilterBar filterBar = this.filterBar;

        //noinspection ConstantConditions
        RadioButton floatingButton = group.findViewById(checkedId);
        Object tag = floatingButton.getTag(R.id.tag_event_group_id);
        filterBar.selectedGroupView.showGroupName(floatingButton.getText().toString());

        // A button without the tag yields a null id, so the selection is stored and reported as no
        // group.
        String resultGroupId = null;
        if (tag != null) {
            resultGroupId = tag.toString();
        }
        filterBar.selectedGroupId = resultGroupId;

        EventFilterBar.OnGroupChangedListener onGroupChangedListener = filterBar.groupChangeListener;
        if (onGroupChangedListener != null) {
            onGroupChangedListener.onGroupChanged(resultGroupId);
        }
    }
}
