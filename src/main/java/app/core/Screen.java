package app.core;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

/**
 * A screen of the app: a fragment that the navigator shows in the main activity, with its title.
 * The title may be set from a resource before the screen is attached; it is resolved when read.
 */
public class Screen extends DialogFragment {
    public Screen() {
        // A screen is a dialog only when it is shown as one (DialogFragment decides that in
        // onCreate); until then it counts as a screen of the content area.
        setShowsDialog(false);
    }

    public String title;
    @StringRes
    private int titleRes;

    public void setTitle(@StringRes int resId) {
        titleRes = resId;
        title = null;
    }

    public void setTitle(String title) {
        this.title = title;
        titleRes = 0;
    }

    public String getTitle() {
        if (title == null && titleRes != 0 && getContext() != null) {
            title = getString(titleRes);
        }
        return title;
    }

    /**
     * Whether the main activity's side drawer may be opened while this screen shows.
     */
    public boolean supportsNavigationDrawer() {
        return true;
    }

    /**
     * Whether the screen keeps the backgrounds of its views as they are; otherwise a root view
     * without a background gets the theme's window background.
     */
    public boolean keepBackgrounds;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!keepBackgrounds && view.getBackground() == null) {
            TypedArray attributes = view.getContext().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            view.setBackground(attributes.getDrawable(0));
            attributes.recycle();
        }
    }

    /** The navigator of the activity that shows this screen (null outside such an activity). */
    public ScreenNavigator provideTalnolorViewNavigation() {
        return getActivity() instanceof HostActivity ? ((HostActivity) getActivity()).screenNavigation : null;
    }

    /** {@link #provideTalnolorViewNavigation()} under the name that the history tabs call it by. */
    public ScreenNavigator getNavigator() {
        return provideTalnolorViewNavigation();
    }

    /** Set by a screen once it has set itself up (arguments read, title set) on attach. */
    public boolean configured;

    /** The screen this one is shown inside (e.g. as one of its tabs), or null for a stand-alone screen. */
    public androidx.fragment.app.Fragment scopeOwner;

    /** Shows this screen inside the owner's scope: it goes when the owner is destroyed. */
    public void bindToScope(androidx.fragment.app.Fragment owner) {
        scopeOwner = owner;
    }

    /** Detaches this screen from the scope it was bound to. */
    public void unbind() {
        scopeOwner = null;
    }

    /**
     * Handles a back action as the back key would: the activity's back callbacks run (the
     * navigator pops the current stack). Returns whether the back action was handled.
     */
    public boolean handleBackAction() {
        if (getActivity() == null) {
            return false;
        }
        requireActivity().getOnBackPressedDispatcher().onBackPressed();
        return true;
    }
}
