/*
 * Starts the TalnolorApp activity on a stack named by a menu tag. When the tag is privileged and
 * the user is logged out, it sends a login stack instead. performNavigation first maps the tag to
 * a tracking type and logs a "menu-item-pressed" event, and then showStack builds the intent.
 * performNavigationReset goes straight to showStack. The activity given to the constructor is used
 * both to read strings and to start the intent.
 */
package de.talnolor.app.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import de.talnolor.app.MainConfig;
import de.talnolor.spf.R;
import de.talnolor.tracking.Webbug;
import de.talnolor.tracking.data.TrackingParam;
import de.talnolor.utils.DimpUtilsKt;

import app.core.DimpCloudManager;
import app.core.LoginState;

import java.util.Arrays;
import java.util.List;

/**
 * Turns a menu tag into a start of TalnolorApp that shows that stack.
 */
public class MainNavigationHandler implements NavigationHandler {

    /**
     * Action and extra keys put on the intent built in showStack. EXTRA_STACK carries either the
     * tag or "login".
     */
    public final static String ACTION_SHOW_STACK = "ACTION_SHOW_STACK";
    public final static String EXTRA_STACK = "EXTRA_STACK";
    public final static String EXTRA_DISABLE_STACK_RESET = "EXTRA_DISABLE_STACK_RESET";

    public final Activity activity;
    /**
     * Tags from the comma-separated PRIVILEGED_STACKS config value, fixed when the handler is
     * built. Opening one of these needs a login.
     */
    public final List<String> privilegedStacks;
    
    public MainNavigationHandler(Activity activity) {
        this.activity = activity;
        this.privilegedStacks = Arrays.asList(MainConfig.instance.getString("PRIVILEGED_STACKS", "").split(","));
    }
    
    public final void showStack(String tag) {
        boolean openLoginScreen = false;
        
        // Example: with PRIVILEGED_STACKS "a,b" and tag "b" while logged out, openLoginScreen is
        // set, so the stack extra becomes "login".
        if (privilegedStacks.contains(tag)) {
            // getInstance runs before LoginState is read; getClass() only discards its result.
            DimpCloudManager.getInstance(activity).getClass();
            openLoginScreen = !LoginState.isLoggedIn();
        }
        
        Context context = activity;
        
        if (openLoginScreen) {
            final String TITLE = activity.getString(R.string.haf_dimp_login_warning_title);
            final String MESSAGE = activity.getString(R.string.haf_dimp_login_warning_text);
            final String POSITIVE_BUTTON = activity.getString(R.string.haf_dimp_login_ok);
            final String NEGATIVE_BUTTON = activity.getString(R.string.haf_dimp_login_cancel);
            // The returned context, built with the four strings for its confirmation dialog,
            // starts the activity in place of the activity itself.
            context = DimpUtilsKt.addLeaveAppConfirmationDialog(context, TITLE, MESSAGE, POSITIVE_BUTTON, NEGATIVE_BUTTON);
        }
        
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing TalnolorApp forward and drops activities above
        // it. NO_ANIMATION plus overridePendingTransition(0, 0) shows the switch without a
        // transition.
        context.startActivity(new Intent()
                .setClassName(activity, "de.talnolor.main.TalnolorApp")
                .setAction(ACTION_SHOW_STACK)
                .putExtra(EXTRA_STACK, (openLoginScreen ? "login" : tag))
                .putExtra(EXTRA_DISABLE_STACK_RESET, false)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION));
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public boolean performNavigation(Context context, String tag) {
        // A null tag returns before anything is tracked or started.
        if (tag == null) {
            return false;
        }

        String type;

        switch (tag) {
            case "push":
                type = "pushcenter";
                break;
            case "saved_connections":
                type = "mytrips";
                break;
            case "info":
                type = "info";
                break;
            case "trainsearch":
                type = "trainsearch";
                break;
            case "departure":
                type = "stationboard";
                break;
            case "mobilitymap":
                type = "mobilitymap";
                break;
            case "livemap":
                type = "livemap";
                break;
            case "events":
                type = "events";
                break;
            case "connection":
                // The "connection" tag is tracked as "mapplanner" when the MAP_PLANNER flag is on,
                // and as "tripplanner" otherwise.
                type = MainConfig.instance.getBoolean("MAP_PLANNER", false) ? "mapplanner" : "tripplanner";
                break;
            case "news":
                type = "news";
                break;
            case "faq":
                type = "faq";
                break;
            case "privacy":
                type = "privacy";
                break;
            case "ticket_shop":
                type = "ticketshop";
                break;
            case "settings":
                type = "settings";
                break;
            case "home":
                type = "homescreen";
                break;
            case "networkmaps":
                type = "networkmaps";
                break;
            case "ontime":
                type = "ontime";
                break;
            case "tutorial":
                type = "tutorial";
                break;
            case "construction":
                type = "construction";
                break;
            // Unknown tags are still tracked, with a null type, and are still opened by showStack.
            default:
                type = null;
                break;
        }

        Webbug.trackEvent("menu-item-pressed", new TrackingParam("type", type));
        // The stack is opened with the menu tag, not the tracking type. False is returned on every
        // path.
        showStack(tag);
        return false;
    }

    /**
     * Opens the stack for the tag without tracking an event.
     */
    public void performNavigationReset(String tag) {
        showStack(tag);
    }
}
