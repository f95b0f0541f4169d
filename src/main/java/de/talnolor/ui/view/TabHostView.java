/*
 * Extends the platform TabHost so that tabs are described by TabDefinition lists and paged through
 * a ViewPager managed by TabPagerHost. Callers first call setup, which creates a fresh
 * TabPagerHost and clears old tabs. They then call setTabDefinitions, which builds one indicator
 * and one pager entry per definition and restores the last selected tab. When the view is
 * detached, the selection is stored under a key made from the tag sequence, so each distinct tab
 * set remembers its own choice.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import de.talnolor.common.R;

import app.core.screen.TabContent;
import app.core.storage.StateStorage;
import app.core.storage.StateStore;
import app.core.storage.TabStateStorage;
import app.core.ui.TabDefinition;
import app.core.ui.tabs.TabPagerHost;
import de.talnolor.utils.ViewUtils;

import java.util.List;

import androidx.fragment.app.FragmentManager;

public class TabHostView extends TabHost {

    /**
     * Current tab set, read by getTabIdsKey, buildTabs, createTabIndicator and
     * getCurrentTabFragment; it is assigned in setTabDefinitions before the tabs are built.
     */
    public List<TabDefinition> tabDefinitions;
    public ViewPager tabPager;
    public TabPagerHost tabManager;
    /**
     * With true, the tab strip stays visible even for a single tab; with false, it is hidden
     * unless there are at least two tabs.
     */
    public boolean keepTabWidgetVisible = true;
    /**
     * Kept so that initTabs can hand it to each newly created TabPagerHost.
     */
    public OnTabChangeListener tabChangeListener;
    public IndicatorStyle indicatorStyle;
    public boolean saveLastTab = true;

    @FunctionalInterface
    public interface TabLabelProvider {
        String getLabel();
    }

    public TabHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets up the TabHost. It is necessary to call setup before setTabDefinitions is called.
     * This method calls {@link TabHost#setup setup()}.
     */
    public void setup(IndicatorStyle indicatorStyle, FragmentManager fragmentManager) {
        super.setup();
        this.indicatorStyle = indicatorStyle;
        initTabs(fragmentManager);
    }

    public void setTabsEnabled(boolean enabled) {
        // no-op in this view
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        saveLastTabSelection();
    }

    /**
     * Stores the current tab tag under the key of the current tab set, but only when saving is
     * enabled and a tab is selected.
     */
    public void saveLastTabSelection() {
        StateStorage storage = StateStore.getStore("tabhost");

        if (saveLastTab && getCurrentTabTag() != null) {
            ((TabStateStorage) storage).saveTabSelection(getTabIdsKey(), getCurrentTabTag());
        }
    }

    /**
     * Joins the tags in order: tags cr, str and loc give "tab|cr|str|loc". The same tags in
     * another order, or a different set, use a different key, and an empty set gives "tab".
     */
    public final String getTabIdsKey() {
        String id = "tab";
        for (int i = 0; i < tabDefinitions.size(); i++) {
            id += "|" + tabDefinitions.get(i).tag;
        }
        return id;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    /**
     * Defines whether the selected tab should be saved and restored
     */
    public void setSaveLastTab(boolean saveLastTab) {
        this.saveLastTab = saveLastTab;
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        tabChangeListener = listener;
        if (tabManager != null) {
            tabManager.onTabChangeListener = listener;
        }
    }

    /**
     * Looks up the pager only once and replaces its layout id with a generated one. Every call
     * creates a new TabPagerHost, removes the existing tabs and reattaches the stored change
     * listener.
     */
    public final void initTabs(FragmentManager fragmentManager) {
        if (tabPager == null) {
            tabPager = findViewById(R.id.tabpager);
            if (tabPager != null) {
                tabPager.setId(ViewUtils.generateViewId());
            }
        }
        tabManager = new TabPagerHost(fragmentManager, this, tabPager);
        clearAllTabs();
        setOnTabChangeListener(tabChangeListener);
    }

    /**
     * A null list is ignored and leaves the current tabs in place. A saved selection is restored
     * only if one exists for exactly this tag sequence.
     */
    public void setTabDefinitions(List<TabDefinition> tabDefinitions) {
        if (tabDefinitions == null) {
            return;
        }

        this.tabDefinitions = tabDefinitions;
        buildTabs();

        if (saveLastTab) {
            TabStateStorage store = (TabStateStorage) StateStore.getStore("tabhost");
            if (store.hasTabSelection(getTabIdsKey())) {
                setCurrentTabByTag(store.loadTabSelection(getTabIdsKey()));
            }
        }

        // The tab strip is shown with two or more tabs. With keepTabWidgetVisible true it is
        // shown even for a single tab.
        ViewUtils.setVisibleOrGone(getTabWidget(), tabManager.getCount() > 1 || keepTabWidgetVisible);
    }

    /**
     * Clears the indicator views. For each definition it then builds an indicator that matches
     * indicatorStyle, registers a TabInfo holding the content with the tab manager, and adds the
     * tab to the host. num is the 1-based position used in the accessibility text, so the second
     * of three tabs is described with 2 and 3. CUSTOM falls to the last branch: text layout plus
     * icon.
     */
    public final void buildTabs() {
        getTabWidget().removeAllViews();
        int num = 1;
        for (TabDefinition tab : tabDefinitions) {
            TabSpec spec;
            if (indicatorStyle == IndicatorStyle.TEXT) {
                spec = newTabSpec(tab.tag).setIndicator(createTabIndicator(tab.titleRes, 0, de.talnolor.android.R.layout.haf_tabhost_indicator_text, num));
            } else if (indicatorStyle == IndicatorStyle.ICON) {
                TabSpec iconSpec = newTabSpec(tab.tag);
                ImageView indicator = (ImageView) LayoutInflater.from(getContext()).inflate(de.talnolor.android.R.layout.haf_tabhost_indicator_icon,
                        (ViewGroup) findViewById(android.R.id.tabs), false);
                indicator.setImageResource(tab.iconRes);
                indicator.setContentDescription(getResources().getString(R.string.haf_descr_tabhostview_tabdescription,
                        getContext().getString(tab.titleRes), num, tabDefinitions.size()));
                spec = iconSpec.setIndicator(indicator);
            } else if (indicatorStyle == IndicatorStyle.HOME_MODULE) {
                spec = newTabSpec(tab.tag).setIndicator(
                        createTabIndicator(tab.titleRes, tab.iconRes, de.talnolor.android.R.layout.haf_tabhost_indicator_home_module, num));
            } else {
                spec = newTabSpec(tab.tag).setIndicator(
                        createTabIndicator(tab.titleRes, tab.iconRes, de.talnolor.android.R.layout.haf_tabhost_indicator_text, num));
            }
            TabContent content = tab.content;
            Bundle args = new Bundle();
            // The host only gets placeholder views; the real content is carried in the TabInfo
            // created below.
            spec.setContent(new TabPagerHost.DummyTabFactory(tabManager.tabHost.getContext()));
            TabPagerHost.TabInfo info = new TabPagerHost.TabInfo(spec.getTag(), content != null ? content.getClass() : null, args);
            info.content = content;
            tabManager.tabs.add(info);
            tabManager.tabHost.addTab(spec);
            tabManager.notifyDataSetChanged();
            num++;
        }
    }

    /**
     * Returns the content of the first definition whose tag equals the current tab tag, or null
     * when none matches.
     */
    public TabContent getCurrentTabFragment() {
        for (int i = 0; i < tabDefinitions.size(); i++) {
            if (tabDefinitions.get(i).tag.equals(getCurrentTabTag())) {
                return tabDefinitions.get(i).content;
            }
        }
        return null;
    }

    /**
     * The layout's root view must be a TextView. An iconResId of 0 gives text only; any other
     * value is drawn to the left of the text.
     */
    public View createTabIndicator(int textResId, int iconResId, int layout, int currentNumber) {
        TextView indicator = (TextView) LayoutInflater.from(getContext()).inflate(layout,
                (ViewGroup) findViewById(android.R.id.tabs), false);
        indicator.setText(textResId);
        indicator.setContentDescription(getResources().getString(R.string.haf_descr_tabhostview_tabdescription,
                getContext().getString(textResId), currentNumber, tabDefinitions.size()));
        if (iconResId != 0) {
            indicator.setCompoundDrawablesWithIntrinsicBounds(getContext().getDrawable(iconResId), null, null, null);
        }
        return indicator;
    }

    public enum IndicatorStyle {
        TEXT, ICON, CUSTOM, HOME_MODULE
    }
}
