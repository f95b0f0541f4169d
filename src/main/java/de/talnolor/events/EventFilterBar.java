package de.talnolor.events;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.core.EventFilterRadioListener;
import de.talnolor.android.events.R;

import java.util.List;

/**
 * The events' category filter: the name of the selected group, a filter button and the list of groups
 * to choose from (one radio button each, plus one for all groups).
 */
public class EventFilterBar extends LinearLayout {

    /** Told the id of the newly chosen group (null for all groups). */
    public interface OnGroupChangedListener {
        void onGroupChanged(@Nullable String groupId);
    }

    /** Told that the filter button was pressed. */
    public interface OnFilterClickListener {
        void onFilterClicked();
    }

    /** Shows the name of the selected group. */
    public static class SelectedGroupView extends AppCompatTextView {
        public SelectedGroupView(Context context) {
            super(context);
        }

        public SelectedGroupView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public void showGroupName(String name) {
            setText(name);
            setContentDescription(getContext().getString(R.string.haf_descr_event_filter_selected, name));
        }
    }

    public SelectedGroupView selectedGroupView;
    public RadioGroup groupsView;
    public View filterButton;
    /** The id of the selected group, or null when all groups are shown. */
    @Nullable
    public String selectedGroupId;
    @Nullable
    public OnGroupChangedListener groupChangeListener;
    @Nullable
    public OnFilterClickListener filterListener;

    private final EventFilterRadioListener radioListener = new EventFilterRadioListener(this);

    public EventFilterBar(Context context) {
        this(context, null);
    }

    public EventFilterBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.haf_view_event_filter_bar, this, true);
        selectedGroupView = findViewById(R.id.haf_event_filter_selected);
        groupsView = findViewById(R.id.haf_event_filter_groups);
        filterButton = findViewById(R.id.haf_event_filter_button);
        filterButton.setOnClickListener(v -> {
            if (filterListener != null) {
                filterListener.onFilterClicked();
            }
        });
        setGroups(null);
    }

    /**
     * Offers these group ids (in this order) besides "all groups". The selection stays when its group
     * is still offered; otherwise all groups are selected, and the listener is told so.
     */
    public void setGroups(@Nullable List<String> groupIds) {
        groupsView.setOnCheckedChangeListener(null);
        groupsView.removeAllViews();
        RadioButton all = addButton(getContext().getString(R.string.haf_event_filter_all), null);
        RadioButton selected = all;
        if (groupIds != null) {
            for (String id : groupIds) {
                RadioButton button = addButton(id, id);
                if (id.equals(selectedGroupId)) {
                    selected = button;
                }
            }
        }
        groupsView.check(selected.getId());
        groupsView.setOnCheckedChangeListener(radioListener);
        if (selected == all) {
            selectedGroupView.showGroupName(all.getText().toString());
            if (selectedGroupId != null) {
                selectedGroupId = null;
                if (groupChangeListener != null) {
                    groupChangeListener.onGroupChanged(null);
                }
            }
        }
    }

    private RadioButton addButton(String label, @Nullable String groupId) {
        RadioButton button = new RadioButton(getContext());
        button.setId(View.generateViewId());
        button.setText(label);
        if (groupId != null) {
            button.setTag(R.id.tag_event_group_id, groupId);
        }
        groupsView.addView(button, new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    public boolean isGroupsVisible() {
        return groupsView.getVisibility() == VISIBLE;
    }

    /** Shows or hides the list of groups. */
    public void setGroupsVisible(boolean visible) {
        groupsView.setVisibility(visible ? VISIBLE : GONE);
        filterButton.setActivated(visible);
    }
}
