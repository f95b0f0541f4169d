/*
 * Shows the connection sort modes as toggle buttons in a grid RecyclerView. updateSortOptions
 * builds a SortModeConfiguration, sets the column count to the number of modes (between 1 and 4),
 * decides visibility, then gives the new modes to a ConnectionSortOptionsAdapter and refreshes it.
 * The adapter shows at most four modes, labels each one, and marks as selected the mode whose type
 * matches resolveSortType. resolveSortType reads the current type from SortSettings and replaces
 * it with an initial mode when the stored type is not offered.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes$ConnectionSortType;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.data.request.connection.groups.ConnectionSortMode;

import app.core.base.Config;
import app.core.base.ServerInfoCache;
import app.core.base.SortSettings;
import app.core.helper.Coroutines;
import app.core.ui.sort.SortModeConfiguration;
import app.core.ui.view.SortOptionClickListener;
import app.core.utils.ViewUtils;

import java.util.Iterator;

public class ConnectionSortOptionsLayout extends RecyclerView {
    public GridLayoutManager layoutManager;



    public static class ConnectionSortOptionsAdapter extends RecyclerView.Adapter {
        public Context context;
        /**
         * The instance from SortSettings.getInstance(). resolveSortType both reads it and writes
         * back to it.
         */
        public SortSettings sortSettings;
        /**
         * Replaced by updateSortOptions whenever the group configuration changes.
         */
        public SortModeConfiguration sortModes;
        public SortModeListener listener;

        public class SortOptionViewHolder extends RecyclerView.ViewHolder {
            public TextView label;

            public SortOptionViewHolder(View view) {
                super(view);
                // label is only set when the inflated root view is itself a TextView.
                if (view instanceof TextView) {
                    this.label = (TextView) view;
                }
            }
        }

        public interface SortModeListener {
        }

        public ConnectionSortOptionsAdapter(Context context, ConnectionGroupConfiguration connectionGroupConfiguration) {
            this.context = context;
            this.sortSettings = SortSettings.getInstance();
            this.sortModes = new SortModeConfiguration(connectionGroupConfiguration);
        }

        @Override
        public int getItemCount() {
            SortModeConfiguration modes = this.sortModes;
            // The count is capped at 4, matching the column cap in updateSortOptions. Null modes
            // give 0 items.
            return Math.min(modes != null ? modes.getSortModes().size() : 0, 4);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SortOptionViewHolder sortOptionViewHolder = (SortOptionViewHolder) holder;
            ConnectionSortMode connectionSortMode = (ConnectionSortMode) this.sortModes.getSortModes().get(position);
            Context context = this.context;
            String str = null;
            // The server-provided name is used only when SRVINFO_CONNECTION_GROUPS is on, server
            // info is cached and the mode has a name. Otherwise the string for getNameId is
            // resolved, and getName is used if that resolves to null.
            if (!MainConfig.instance.getBoolean("SRVINFO_CONNECTION_GROUPS", false) || ServerInfoCache.instance.get().serverInfo == null || connectionSortMode.getName() == null) {
                String resolvedName = Coroutines.resolveString(context, connectionSortMode.getNameId(), null);
                if (resolvedName != null) {
                    str = resolvedName;
                } else {
                    str = connectionSortMode.getName();
                }
            } else {
                str = connectionSortMode.getName();
            }
            ViewUtils.setText(sortOptionViewHolder.label, str);
            sortOptionViewHolder.label.setContentDescription(this.context.getString(R.string.haf_conn_sortmode_accessibility, new Object[]{ViewUtils.formatForAccessibility(this.context, str, true)}));
            // resolveSortType runs for every bound item, so binding can also write a fallback type
            // back to the settings.
            sortOptionViewHolder.label.setSelected(resolveSortType() == connectionSortMode.getType());
            sortOptionViewHolder.label.setOnClickListener(new SortOptionClickListener(sortOptionViewHolder, connectionSortMode));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches item views itself.
            return new SortOptionViewHolder(LayoutInflater.from(this.context).inflate(de.talnolor.android.R.layout.haf_view_togglebutton_sort_option, parent, false));
        }

        public TalnolorDataTypes$ConnectionSortType resolveSortType() {
            SortSettings settings = this.sortSettings;
            TalnolorDataTypes$ConnectionSortType savedType = null;
            if (settings.persistent) {
                try {
                    // Enum.valueOf throws for an unknown or null stored name. The catch turns that
                    // into a null type, which leads to the fallback below.
                    savedType = TalnolorDataTypes$ConnectionSortType.valueOf(settings.preferences.get("connectionSortMode"));
                } catch (Exception unused) {
                }
            } else {
                savedType = settings.sortType;
            }
            // The saved type is returned only if some configured mode has it. Every mode is
            // checked, including modes beyond the four that are shown.
            if (savedType != null) {
                Iterator<ConnectionSortMode> iterator = this.sortModes.getSortModes().iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getType() == savedType) {
                        return savedType;
                    }
                }
            }
            // The stored type is not offered, so fall back to the initial sort mode and store it
            SortModeConfiguration modes = this.sortModes;
            ConnectionSortMode initialMode;
            // With a group configuration, its initial mode is used, or TIME_DEPARTURE if it has
            // none. Without a group configuration, TIME_AUTO is used.
            if (modes.hasGroupConfiguration) {
                initialMode = modes.configuration.getInitialSortMode() != null ? modes.configuration.getInitialSortMode()
                        : new ConnectionSortMode(TalnolorDataTypes$ConnectionSortType.TIME_DEPARTURE);
            } else {
                initialMode = new ConnectionSortMode(TalnolorDataTypes$ConnectionSortType.TIME_AUTO);
            }
            TalnolorDataTypes$ConnectionSortType type = initialMode.getType();
            SortSettings updatedSettings = this.sortSettings;
            // The fallback is stored in memory, and also in preferences when persistent, so later
            // calls read it back as the saved type.
            updatedSettings.sortType = type;
            if (updatedSettings.persistent) {
                updatedSettings.preferences.put("connectionSortMode", type.name());
            }
            return type;
        }
    }

    public ConnectionSortOptionsLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Starts with one column; updateSortOptions resets the count for each configuration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        this.layoutManager = gridLayoutManager;
        setLayoutManager(gridLayoutManager);
        // 2 is View.OVER_SCROLL_NEVER.
        setOverScrollMode(2);
    }

    public void updateSortOptions(ConnectionGroupConfiguration connectionGroupConfiguration) {
        boolean visible;
        SortModeConfiguration modes = new SortModeConfiguration(connectionGroupConfiguration);
        // The column count is the mode count clamped to 1..4; for example, 0 modes give 1 column,
        // 3 give 3 and 6 give 4.
        this.layoutManager.setSpanCount(Math.min(Math.max(modes.getSortModes().size(), 1), 4));
        MainConfig.GroupDisplayMode groupDisplayMode = MainConfig.instance.getGroupDisplayMode();
        // The options are visible only in TABBED_GROUPS display mode, with
        // OVERVIEW_SHOW_SORT_BUTTONS set in Config, at least two modes and an adapter attached.
        if (groupDisplayMode != MainConfig.GroupDisplayMode.TABBED_GROUPS || !Config.instance.getBoolean("OVERVIEW_SHOW_SORT_BUTTONS", false) || modes.getSortModes().size() < 2 || getAdapter() == null) {
            visible = false;
        } else {
            visible = true;
        }
        // Short-circuiting on !visible avoids calling getAdapter() when no adapter is attached.
        // getItemCount here still counts the adapter's previous modes, because the new ones are
        // assigned below.
        if (!visible || getAdapter().getItemCount() <= 0) {
            visible = false;
        }
        ViewUtils.setVisible(this, visible);
        RecyclerView.Adapter adapter = getAdapter();
        // Only an adapter of this type receives the new modes; any other adapter is left
        // unchanged.
        if (adapter instanceof ConnectionSortOptionsAdapter) {
            ConnectionSortOptionsAdapter connectionSortOptionsAdapter = (ConnectionSortOptionsAdapter) adapter;
            connectionSortOptionsAdapter.sortModes = modes;
            connectionSortOptionsAdapter.notifyDataSetChanged();
        }
    }
}
