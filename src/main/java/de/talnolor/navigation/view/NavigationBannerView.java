/*
 * Shows the current navigation instruction in a horizontal banner with a stop button, and hides
 * the banner unless navigation is both running and allowed. setNavigationState attaches a
 * NavigationStateListener to the given state; the listener rewrites the instruction text when it
 * changes and shows or hides the banner on navigation events. setNavigationActivated decides
 * visibility from four conditions, and updateVisibility applies the result by posting it to the
 * main thread. Tapping the instruction opens a navigation map through the ScreenNavigator, and the
 * stop button asks for confirmation before stopping the state's navigation.
 */
package de.talnolor.navigation.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

import app.core.ConnectionStateUtils;
import app.core.NavigationChangeListener;
import app.core.NavigationEventListener;
import app.core.AppSettings;
import app.core.ConnectionOptions;
import app.core.NavigationMapFragment;
import app.core.Connection;
import app.core.Screen;
import app.core.UpdateTask;
import app.core.ScreenNavigator;
import app.core.NavigationEvent;
import app.core.NavigationManager;

/**
 * Banner view to indicate active navigation.
 * <p>
 * Only shown while the navigation state is active and the currently displayed Screen supports the navigation banner.
 */
public class NavigationBannerView extends LinearLayout {
    /**
     * Must be set before a navigating state is passed to setNavigationState, which reads the
     * current screen from it. MapClickListener does nothing while it is null.
     */
    public ScreenNavigator screenNavigator;

    /**
     * If {@code false} this banner view is hidden regardless of the navigation state.
     */
    public boolean navigationActivated = true;
    public ConnectionOptions navigationState;

    public static final int UNSET = 0;

    /**
     * Read once, when the view is constructed, so a later change of the remote navigation mode
     * does not reach an existing banner. Only mode 2 allows the banner to show.
     */
    public boolean navigationCapable = AppSettings.RemoteConfigStore.getNavigationMode() == 2;

    public TextView instructionText;
    public NavigationStateListener stateListener;

    public NavigationBannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(HORIZONTAL);
        // Inflates into this layout itself, so the inflated views become children of this banner.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_navigation_banner, this);

        instructionText = findViewById(de.talnolor.spf.R.id.text_instruction);
        // Each click listener is attached only if the layout contains that view, so a layout
        // without it still inflates without error.
        if (instructionText != null) {
            instructionText.setOnClickListener(new MapClickListener());
        }

        View view = findViewById(de.talnolor.spf.R.id.button_stop_navigation);
        if (view != null) {
            view.setOnClickListener(new StopClickListener());
        }
    }

    /**
     * Sets the state that will be shown in the navigation banner.
     * If its {@link Connection} is currently not being navigated this banner view remains hidden.
     */
    public final void setNavigationState(ConnectionOptions state) {
        navigationState = state;
        // A new listener is created and registered whenever the state differs from the one the
        // current listener is bound to, and the old one leaves its state; calls with the same
        // state reuse it.
        if (stateListener == null || stateListener.state != state) {
            if (stateListener != null) {
                stateListener.state.removeListener(stateListener);
            }
            // state must not be null, since it receives a listener here and its navigating flag is
            // read below.
            state.addListener(stateListener = new NavigationStateListener(navigationState));
        }

        if (state.navigating) {
            // A navigating state is cast to NavigationManager, so only a NavigationManager may be
            // passed while it navigates. Its current instruction is shown at once instead of
            // waiting for the next change.
            stateListener.onInstructionChanged(((NavigationManager) state).currentInstructionType, ((NavigationManager) state).currentDistance);

            Screen displayedScreen = screenNavigator.getCurrentScreen();
            // The banner is allowed only on a screen that reports support for it; with no current
            // screen it stays hidden.
            setNavigationActivated(displayedScreen != null && displayedScreen.supportsNavigationBanner());
        } else {
            setNavigationActivated(false);
        }

    }

    public final void updateVisibility(final boolean visible) {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        // Posting to the main looper lets listeners call this from any thread. The change is
        // applied on a later main-thread pass, in posting order.
        uiHandler.post(new UpdateTask(2, this, visible));
    }

    /**
     * Allows or disallows to show this view providing the navigation banner,
     * regardless of the current navigation state.
     */
    public void setNavigationActivated(boolean navigationActivated) {
        this.navigationActivated = navigationActivated;

        // The banner shows only if all four conditions hold. For example, activated and capable
        // with a state whose navigating is false gives false, so it hides. The flag is stored even
        // then, and later events read it.
        updateVisibility(navigationActivated && navigationCapable && navigationState != null && navigationState.navigating);
    }

    public final class NavigationStateListener implements NavigationEventListener, NavigationChangeListener {
        public final ConnectionOptions state;

        public NavigationStateListener(ConnectionOptions state) {
            this.state = state;
        }

        @Override
        public final boolean onEvent(NavigationEvent event) {
            // Ordinals 3 and 17 hide the banner, while 0 and 18 show it if navigationActivated is
            // set; any other ordinal leaves it as it is. This path checks only
            // navigationActivated, and every branch returns true.
            int ordinal = event.ordinal();
            if (ordinal != 0) {
                if (ordinal == 3 || ordinal == 17) {
                    updateVisibility(false);
                    return true;
                }
                if (ordinal != 18) {
                    return true;
                }
            }
            updateVisibility(navigationActivated);
            return true;
        }

        @Override
        public final void onInstructionChanged(int instructionType, int distanceToNextInstruction) {
            // Uses the connection of the state this listener was built for, not a state the banner
            // may be given later.
            Connection connection = state.connection;
            Context context = getContext();
            String instruction = ConnectionStateUtils.formatInstruction(context, connection, instructionType,
                    distanceToNextInstruction);

            instructionText.setText(instruction);
        }

        @Override
        public final void onChange(NavigationChangeListener.ChangeData changeData) {
            // Any navigation change hides the banner until a later event or setNavigationState
            // shows it again.
            updateVisibility(false);
        }

    }

    public final class MapClickListener implements OnClickListener {
        @Override
        public final void onClick(View v) {
            Webbug.trackEvent("navigation-banner-pressed");
            ScreenNavigator screenNavigator = NavigationBannerView.this.screenNavigator;

            if (screenNavigator != null) {
                Screen top = screenNavigator.getCurrentScreen();
                // Compares by identity: this is true only when the top screen is a details screen
                // holding the very same Connection object as the navigated state.
                boolean detailsActionAsBack = top instanceof ConnectionDetailsScreen && navigationState != null && ((ConnectionDetailsScreen) top).getConnection() == navigationState.connection;
                NavigationMapFragment mapScreen = new NavigationMapFragment();

                Bundle arg = MapScreen.Factory.createBundleWithDefaults("default", null, 30);
                arg.putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", false);
                arg.putBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", detailsActionAsBack);
                arg.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope");
                mapScreen.setArguments(arg);

                screenNavigator.navigateTo(mapScreen, 7);
            }
        }
    }

    public final class StopClickListener implements OnClickListener {
        @Override
        public final void onClick(View v) {
            // The dialog's outcome arrives through this callback; cancelling leaves navigation as
            // it is.
            ConnectionStateUtils.StopCallback listener = new ConnectionStateUtils.StopCallback() {

                @Override
                public final void onCancelled() {
                    // do nothing
                }

                @Override
                public final void onConfirmed() {
                    Webbug.trackEvent("navigation-stopped");
                    // navigationState is read when the user confirms, not when the button was
                    // tapped, so the stopped state is whichever one is set at that moment. With
                    // none set, nothing happens.
                    ConnectionOptions state = navigationState;
                    if (state != null) {
                        state.stop(true);
                    }
                }

            };
            ConnectionStateUtils.confirmStopNavigation(getContext(), false, listener);
        }
    }
}
