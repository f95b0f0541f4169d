/*
 * Checks where MainNavigationHandler sends a stack tag, read from the intents recorded on a bare
 * ComponentContext activity. setUp fills the static AppContextHolder.appContext and
 * MainConfig.instance from the test application before building that activity, so each test begins
 * with a fresh configuration. An open stack starts TalnolorApp directly; a privileged one first
 * shows a dialog whose positive button leads to the login stack.
 */
package de.talnolor.app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.core.AppContextHolder;
import app.core.ComponentContext;
import app.core.SettingsStorage;
import de.talnolor.app.MainConfig;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainNavigationHandlerTest {
    private ComponentContext activity;

    @Before
    public void setUp() {
        Application context = RuntimeEnvironment.getApplication();
        AppContextHolder.appContext = context;
        MainConfig.instance = new MainConfig(context, new SettingsStorage(context));
        activity = Robolectric.buildActivity(ComponentContext.class).setup().get();
    }

    @Test
    public void anOpenStackStartsTheMainActivityWithItsTag() {
        new MainNavigationHandler(activity).performNavigation(activity, "home");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("de.talnolor.main.TalnolorApp", started.getComponent().getClassName());
        assertEquals(MainNavigationHandler.ACTION_SHOW_STACK, started.getAction());
        assertEquals("home", started.getStringExtra(MainNavigationHandler.EXTRA_STACK));
    }

    @Test
    public void everyPrivilegedStackAsksAGuestToLogInFirst() {
        // getNextStartedActivity removes the intent it returns, so each pass starts with an empty
        // record and the assertNull sees only that tag's navigation.
        for (String tag : new String[]{"dimp.myProfile", "dimp.bookings"}) {
            new MainNavigationHandler(activity).performNavigation(activity, tag);
            assertNull(shadowOf(activity).getNextStartedActivity());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling lets whatever the click posted run before the started intent is read.
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals("login", started.getStringExtra(MainNavigationHandler.EXTRA_STACK));
        }
    }
}
