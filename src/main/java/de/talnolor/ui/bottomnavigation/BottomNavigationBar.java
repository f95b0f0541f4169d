package de.talnolor.ui.bottomnavigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.LiveData;

import app.core.StaticInitHelper;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.spf.R;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationBar extends LinearLayout {

    public static final int DEFAULT_FLAGS = 0;
    public final BottomNavigationEntriesObserver mEntriesObserver = new BottomNavigationEntriesObserver(this);
    public TabSelectedListener mTabSelectedListener;
    public ArrayList<BottomNavigationTab> mTabs = new ArrayList<>();
    public String mSelectedTag;
    /**
     * The duration of the tab's select and unselect animation.
     */
    public int mAnimationDuration = 200;
    public LiveData<List<NavigationMenuEntry>> mEntries;
    public boolean mExternal = false;
    public String mExternalTag;
    public boolean mAnimate;

    static {
        new StaticInitHelper();
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // The height is fixed to the bottom-navigation dimension and the width fills the parent.
        setLayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.haf_bottom_navigation_height))));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, de.talnolor.android.R.styleable.BottomNavigationBar, 0, 0);
        // Index 0 of the styleable decides animation and defaults to true. It must be read before
        // recycle().
        mAnimate = ta.getBoolean(0, true);
        setAnimationDuration(mAnimationDuration);
        ta.recycle();
    }

    /**
     * Check which index of a the specified tag is. This corresponds with the index of the tab in {@code mTabs}.
     *
     * @param tag the tag to check
     * @return {@code -1} if the tag could not be found.
     */
    public final int indexOfTag(String tag) {
        List<NavigationMenuEntry> liveData = mEntries.getValue();
        if (liveData != null) {
            for (int i = 0; i < liveData.size(); i++) {
                if (tag.equals(liveData.get(i).getTag())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Select a tab programmatically.
     * Optionally check if the select is allowed or the item should be reselected.
     *
     * @param tag      the tag of the tab to select.
     * @param checkAllow whether to use the {@link TabSelectedListener} to verify the select-process.
     * @param force    whether to force the select or reselect.
     */
    public final void selectTab(String tag, boolean checkAllow, boolean force) {
        int oldTabIndex = -1;
        // The listener is asked before the old tab is deselected, so a refused selection leaves
        // the current tab unchanged.
        if (checkAllow && tag != null && indexOfTag(tag) >= 0 && !dispatchTabChange(-1, indexOfTag(tag), force)) {
            return;
        }

        if (mSelectedTag != null) {
            oldTabIndex = indexOfTag(mSelectedTag);
            if (oldTabIndex != -1) {
                // The old tab is deselected even when the new tag turns out to be null or unknown.
                mTabs.get(oldTabIndex).deselect(mAnimationDuration, mAnimate);
            }
        }
        if (tag == null) {
            return;
        }


        final int newTabIndex = indexOfTag(tag);
        if (newTabIndex < 0) {
            // An unknown tag leaves no tab selected.
            mSelectedTag = null;
            return;
        }
        if (!mExternal) {
            mTabs.get(newTabIndex).select(mAnimationDuration, mAnimate);
        } else if (mExternalTag != null) {
            int externalTargetTab = indexOfTag(mExternalTag);
            if (externalTargetTab >= 0) {
                mTabs.get(externalTargetTab).select(mAnimationDuration, mAnimate);
            }
        }

        mSelectedTag = tag;
        if (checkAllow && !force && mTabSelectedListener != null) {
            // The unselect and reselect callbacks are made after mSelectedTag is updated, so
            // listeners see the new selection.
            if (oldTabIndex == newTabIndex) {
                mTabSelectedListener.onTabReselected(getContext(), tag);
            } else if (oldTabIndex != -1) {
                mTabSelectedListener.onTabUnselected(getContext(), mEntries.getValue().get(oldTabIndex).getTag());
            }
        }


    }

    /**
     * Notify the {@link TabSelectedListener} of the tab selection.
     *
     * @param oldIndex the previously selected tab. This maybe be {@code -1}
     * @param newIndex the current selected tab.
     * @param force    whether to force the selection
     * @return false, if the listener is not null and doesn't allow the select.
     */
    public final boolean dispatchTabChange(int oldIndex, int newIndex, boolean force) {
        List<NavigationMenuEntry> liveData = mEntries.getValue();
        if (mTabSelectedListener != null && liveData != null) {
            String tag = liveData.get(newIndex).getTag();
            // A forced change only calls onTabSelected and returns its result. No unselect or
            // reselect callbacks are made.
            if (force) {
                return mTabSelectedListener.onTabSelected(getContext(), tag);
            }
            // For a change, select is called before unselect. The return value comes from the
            // select callback only.
            if (oldIndex != newIndex) {
                boolean allow = mTabSelectedListener.onTabSelected(getContext(), tag);
                if (oldIndex != -1) {
                    mTabSelectedListener.onTabUnselected(getContext(), liveData.get(oldIndex).getTag());
                }
                return allow;
            } else {
                mTabSelectedListener.onTabReselected(getContext(), tag);
            }
        }
        // With no listener or no list value, selection is always allowed.
        return true;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mEntries != null) {
            // observeForever is not tied to a lifecycle, so it is paired with removeObserver on
            // detach to release this view.
            mEntries.observeForever(mEntriesObserver);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mEntries != null) {
            mEntries.removeObserver(mEntriesObserver);
        }
    }

    public void setAnimationDuration(int duration) {
        mAnimationDuration = duration;
    }

    public void setEntries(final LiveData<List<NavigationMenuEntry>> mEntries) {
        // The entries are posted to the UI thread instead of being assigned directly.
        AppUtils.runOnUiThread(() -> swapEntries(mEntries));
    }

    /**
     * The observer moves from the old entries to the new ones while the bar is attached; when
     * detached only the reference changes.
     */
    private void swapEntries(LiveData<List<NavigationMenuEntry>> entries) {
        if (isAttachedToWindow() && mEntries != null) {
            mEntries.removeObserver(mEntriesObserver);
        }
        mEntries = entries;
        if (isAttachedToWindow()) {
            mEntries.observeForever(mEntriesObserver);
        }
    }

    public void setExternal(boolean mExternal, String mExternalTag) {
        this.mExternal = mExternal;
        this.mExternalTag = mExternalTag;
    }

    public void setTabSelectedListener(TabSelectedListener tabSelectedListener) {
        mTabSelectedListener = tabSelectedListener;
    }

    /**
     * Listener {@link BottomNavigationBar} will call when a tab is selected or unselected.
     */
    public interface TabSelectedListener {
        /**
         * Called when a tab enters the selected state.
         *
         * @return false if the select should be canceled.
         */
        boolean onTabSelected(Context context, String tag);

        /**
         * Called when a tab exits the selected state.
         */
        void onTabUnselected(Context context, String tag);

        /**
         * Called when a tab is re-selected, this occurs when the user
         * reselects a tab that is already selected.
         */
        void onTabReselected(Context context, String tag);
    }
}
