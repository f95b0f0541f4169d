package de.talnolor.ui.bottomnavigation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;

import de.talnolor.android.R;
import de.talnolor.app.menu.entries.IconizedMenuEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.entries.TextualMenuEntry;

import java.util.List;

/**
 * Builds the bar's tabs from its entries: one tab each, sharing the bar's width; a tap selects the
 * tab's entry. The selected tag stays selected. Stands for kind 27 of the bar's change dispatcher
 * (ChangeDispatcher2), which can't compile.
 */
public final class BottomNavigationEntriesObserver implements Observer<List<NavigationMenuEntry>> {
    public final BottomNavigationBar bar;

    public BottomNavigationEntriesObserver(BottomNavigationBar bar) {
        this.bar = bar;
    }

    @Override
    public void onChanged(List<NavigationMenuEntry> entries) {
        bar.mTabs.clear();
        bar.removeAllViews();
        // A null or empty list adds no entries and makes no selection.
        if (entries == null || entries.isEmpty()) {
            return;
        }
        Context context = bar.getContext();
        for (NavigationMenuEntry entry : entries) {
            BottomNavigationTab tab = new BottomNavigationTab(context);
            LayoutInflater.from(context).inflate(R.layout.haf_bottombar_tab, tab, true);
            tab.content = tab.findViewById(R.id.bottombar_tab_content);
            tab.icon = tab.findViewById(R.id.bottombar_tab_icon);
            tab.label = tab.findViewById(R.id.bottombar_tab_label);
            tab.selectedPaddingTop = context.getResources().getDimensionPixelSize(R.dimen.haf_bottombar_tab_padding_selected);
            tab.unselectedPaddingTop = context.getResources().getDimensionPixelSize(R.dimen.haf_bottombar_tab_padding);
            tab.entry = entry;
            if (entry instanceof TextualMenuEntry) {
                tab.setLabel(((TextualMenuEntry) entry).getTitle(context));
                tab.setBackgroundTextColor(((TextualMenuEntry) entry).getTitleTextColor(context));
            }
            if (entry instanceof IconizedMenuEntry) {
                // Each tab gets its own copy of the icon, so changing one tab's icon leaves the
                // other users of the drawable alone.
                Drawable icon = ((IconizedMenuEntry) entry).getIcon(context);
                Drawable.ConstantState state = icon != null ? icon.getConstantState() : null;
                tab.setIcon(state != null ? state.newDrawable(context.getResources()).mutate() : null);
            }
            tab.setBackground(entry.getBackground(context));
            tab.setOnClickListener(v -> bar.selectTab(tab.entry.getTag(), true, false));
            bar.mTabs.add(tab);
            bar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        String selected = bar.mSelectedTag;
        bar.mSelectedTag = null;
        bar.selectTab(selected, false, true);
    }
}
