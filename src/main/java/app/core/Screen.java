package app.core;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

    /** Set by a screen once its onAttach has read its arguments. */
    public boolean initializedOnAttach;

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


    /** Whether the screen's title and menu actions show in the toolbar. */
    public boolean visibleInToolbar;

    /** Whether the screen's content scrolls; the layouts of such screens hold their scroll view. */
    public boolean isScrollable;

    /** Whether the toolbar offers the way up from this screen to the one it was opened from. */
    public boolean isHomeEnabled;

    /** Opens the screen on top of this one. */
    public void startScreen(Screen screen) {
        getNavigator().navigate(screen, 7);
    }

    /** Leaves this screen for the one below it; nothing once it is left. */
    public void goBack() {
        ScreenNavigator navigator = getNavigator();
        if (navigator != null && navigator.getScreen() == this) {
            navigator.goBack();
        }
    }

    private final List<MenuAction> menuActions = new ArrayList<>();

    /** Shows the view while the data is true, else hides it; for the life of the screen's view. */
    protected void applyVisibility(View view, androidx.lifecycle.LiveData<Boolean> visible) {
        de.talnolor.utils.livedata.BindingUtils.bindVisibleOrGone(view, getViewLifecycleOwner(), visible);
    }

    /** Enables the view while the data is true; for the life of the screen's view. */
    protected void applyEnabled(View view, androidx.lifecycle.LiveData<Boolean> enabled) {
        if (view != null) {
            de.talnolor.utils.livedata.BindingUtils.bindEnabled(view, getViewLifecycleOwner(), enabled);
        }
    }

    private boolean showsOptionsMenu;

    /** Whether the screen shows its entries in the toolbar's menu. */
    public boolean getShowsOptionsMenu() {
        return showsOptionsMenu;
    }

    public void setShowsOptionsMenu(boolean showsOptionsMenu) {
        this.showsOptionsMenu = showsOptionsMenu;
        setHasOptionsMenu(showsOptionsMenu);
    }

    /**
     * Adds an action to the screen's toolbar menu; an action that is already there is not added
     * twice. Returns the action.
     */
    public MenuAction addMenuAction(MenuAction action) {
        if (!menuActions.contains(action)) {
            menuActions.add(action);
            action.owner = this;
        }
        setHasOptionsMenu(true);
        invalidateMenu();
        return action;
    }

    public void removeMenuAction(MenuAction action) {
        if (menuActions.remove(action)) {
            action.owner = null;
            invalidateMenu();
        }
    }

    /** Rebuilds the toolbar menu of the hosting activity, if the screen is attached. */
    public void invalidateMenu() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        List<MenuAction> sorted = new ArrayList<>(menuActions);
        // Higher priority first; the sort is stable, so equal priorities keep the adding order.
        Collections.sort(sorted, (a, b) -> Integer.compare(b.getPriority(), a.getPriority()));
        int order = 0;
        for (MenuAction action : sorted) {
            if (action.menuItemId == 0) {
                action.menuItemId = action.getItemId() != 0 ? action.getItemId() : View.generateViewId();
            }
            CharSequence title = action.getTitleResId() != 0 ? getString(action.getTitleResId()) : "";
            MenuItem item = menu.add(Menu.NONE, action.menuItemId, order++, title);
            if (action.getIconResId() != 0) {
                item.setIcon(action.getIconResId());
            }
            if (action.getIconResId() != 0 && action.isShowAsActionIfRoom()) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            } else {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
            item.setVisible(action.isVisible());
            item.setEnabled(action.isEnabled());
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        for (MenuAction action : new ArrayList<>(menuActions)) {
            if (action.menuItemId == item.getItemId() && action.isEnabled()) {
                action.execute();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Whether the screen has back steps of its own (such as a web history) that a back press
     * walks through before the screen is left.
     */
    public boolean hasInternalBackStates() {
        return false;
    }

    /**
     * Registers a back-press callback with the activity for as long as this screen lives.
     */
    public void registerCallback(OnBackPressedCallback callback) {
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /** Whether the screen's menu actions show; screens that add actions set it. */
    public boolean menuActionsEnabled = true;
    private boolean hasOpeningAnimation;
    private TooltipBuilder tooltipBuilder;
    private static final java.util.HashMap<String, androidx.lifecycle.ViewModelStore> SCOPED_STORES = new java.util.HashMap<>();

    /** The tracking page of the screen; null for screens that are not tracked. */
    public ScreenTrackingInfo getScreenKey() {
        return null;
    }

    public boolean isHasOpeningAnimation() {
        return hasOpeningAnimation;
    }

    public void setHasOpeningAnimation(boolean hasOpeningAnimation) {
        this.hasOpeningAnimation = hasOpeningAnimation;
    }

    /** Adds a toolbar action with title, icon and priority that runs the task. */
    public de.talnolor.app.menu.actions.SimpleMenuAction addSimpleMenuAction(@androidx.annotation.StringRes int titleRes, @androidx.annotation.DrawableRes int iconRes, int priority, Runnable task) {
        return addSimpleMenuAction(0, titleRes, iconRes, priority, task);
    }

    /** Adds a toolbar action under a fixed menu item id, with title, icon and priority, that runs the task. */
    public de.talnolor.app.menu.actions.SimpleMenuAction addSimpleMenuAction(int itemId, @androidx.annotation.StringRes int titleRes, @androidx.annotation.DrawableRes int iconRes, int priority, Runnable task) {
        de.talnolor.app.menu.actions.SimpleMenuAction action = new de.talnolor.app.menu.actions.SimpleMenuAction(titleRes, priority, task, itemId);
        action.setIconResId(iconRes);
        action.setVisible(menuActionsEnabled);
        addMenuAction(action);
        return action;
    }

    /** Adds a toolbar action with title and priority (no icon) that runs the task. */
    public de.talnolor.app.menu.actions.SimpleMenuAction addSimpleMenuAction(@androidx.annotation.StringRes int titleRes, int priority, Runnable task) {
        return addSimpleMenuAction(titleRes, 0, priority, task);
    }

    /**
     * The view model of the class kept in the named scope: screens asking with the same scope share
     * one instance for the app's lifetime.
     */
    public <T extends androidx.lifecycle.ViewModel> T provideGlobalScopedAndroidViewModel(Class<T> modelClass, String scope) {
        androidx.lifecycle.ViewModelStore store;
        synchronized (SCOPED_STORES) {
            store = SCOPED_STORES.get(scope);
            if (store == null) {
                store = new androidx.lifecycle.ViewModelStore();
                SCOPED_STORES.put(scope, store);
            }
        }
        androidx.lifecycle.ViewModelProvider.Factory factory =
                androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication());
        return new androidx.lifecycle.ViewModelProvider(store, factory).get(modelClass);
    }

    /** Set once the screen's views are set up. */
    public boolean viewReady;

    /** What the screen is about for tracking and campaigns; null for screens without a request. */
    public TripPlannerState getRequestEntry() {
        return null;
    }

    /** Shows the next of the screen's queued tooltips. */
    public void showNextTooltip() {
        TooltipBuilder builder = getTooltipBuilder();
        if (builder != null) {
            builder.showNextTooltip();
        }
    }

    /** Shows the progress view while the value is true. */
    public void updateLoading(View progress, androidx.lifecycle.LiveData<Boolean> loading) {
        if (progress != null) {
            loading.observe(getViewLifecycleOwner(), value -> progress.setVisibility(Boolean.TRUE.equals(value) ? View.VISIBLE : View.GONE));
        }
    }

    /** Shows the screen's one-time tooltips; null while the screen is not attached. */
    public TooltipBuilder getTooltipBuilder() {
        if (tooltipBuilder == null && getActivity() != null) {
            ScreenTrackingInfo key = getScreenKey();
            tooltipBuilder = new TooltipBuilder(getActivity(), key != null ? key.getKey() : getClass().getName());
        }
        return tooltipBuilder;
    }

    /** Set by screens once they are attached to their activity. */
    public boolean attached;

    /** Tells this screen's results apart from those of other screens of the same kind. */
    public final String uuid = java.util.UUID.randomUUID().toString();

    private final androidx.activity.result.ActivityResultLauncher<String[]> permissionsRequest =
            registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionResult);

    /** Asks the user for permissions; the answer goes to {@link #onPermissionResult}. */
    public androidx.activity.result.ActivityResultLauncher<String[]> getPermissionsRequest() {
        return permissionsRequest;
    }

    /** Told the user's answer to a permission request, each permission with whether it is granted. */
    public void onPermissionResult(java.util.Map<String, Boolean> permissionResult) {
    }

    private Object screenCallback;

    /** Registers the callback that the screen's rows report to. */
    public void registerScreenCallback(Object callback) {
        screenCallback = callback;
    }

    /** The callback of the given type that the screen showing the view registered, or null. */
    public static <T> T findScreenCallback(View view, Class<T> type) {
        androidx.fragment.app.Fragment fragment = androidx.fragment.app.FragmentManager.findFragment(view);
        Object callback = fragment instanceof Screen ? ((Screen) fragment).screenCallback : null;
        return type.isInstance(callback) ? type.cast(callback) : null;
    }

    /** What the screen is for tracking; by default its {@link #getScreenKey()}. */
    public ScreenTrackingInfo getTrackingInfo() {
        return getScreenKey();
    }

    /** Whether the navigation banner may show above this screen; screens set it in their construction. */
    public boolean supportsNavigationBanner = true;

    /** Whether the navigation banner may show above this screen. */
    public boolean supportsNavigationBanner() {
        return supportsNavigationBanner;
    }

    /** Set when the screen shows no campaign banners. */
    public boolean trmDisabled;

    public void disableTrm() {
        trmDisabled = true;
    }

    /** Set by screens whose content can be loaded again. */
    public boolean shouldShowRefresh;

    /** Listens to the results that screens opened from this one send back with the screen's {@link #uuid}. */
    public void addResultListener(androidx.fragment.app.FragmentResultListener listener) {
        de.talnolor.app.dataflow.FragmentResultManager.registerListener(uuid, this, listener);
    }
}
