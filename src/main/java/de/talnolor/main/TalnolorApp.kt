package de.talnolor.main

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.core.MainStackPreferences
import app.core.NavController
import app.core.NavigationActionHandler
import app.core.PriorityJob
import app.core.ResetFavoritesTask
import app.core.AlertChannelCreator
import app.core.RssSyncTask
import app.core.TutorialTask
import de.talnolor.android.R
import de.talnolor.app.TalnolorApplication
import de.talnolor.app.menu.MainNavigationHandler
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.NavigationDrawerManager
import kotlinx.coroutines.launch

/**
 * The app's main activity: the toolbar, the screens of the current stack, the side drawer and
 * the bottom bar. It opens the stack that its intent names (ACTION_SHOW_STACK), else the main
 * stack, and then runs the start-up jobs one after the other.
 */
class TalnolorApp : MainStackPreferences() {
    lateinit var navigator: NavController
    lateinit var drawerManager: NavigationDrawerManager

    override fun onCreate(savedInstanceState: Bundle?) {
        // The navigator builds its stacks anew (after a logout the screens depend on the new user), so
        // the screens of the instance before are not restored beside them.
        super.onCreate(null)
        setContentView(R.layout.haf_activity_main)
        setActionBar(findViewById<Toolbar>(R.id.toolbar))
        navigator = NavController(this, R.id.content_field_view1)
        drawerManager = NavigationDrawerManager(this, navigator, TalnolorApplication.getDrawerProvider(this))
        TalnolorApplication.getBottomNavigationProvider(this)?.getNavigationMenu(this, drawerManager)?.let {
            findViewById<ViewGroup>(R.id.bottom_navigation_container)!!.addView(it)
        }
        // A screen shown or pushed inside a stack names itself in the toolbar once it shows.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                if (f === navigator.screen) drawerManager.setTitle(navigator.screen?.getTitle())
            }
        }, false)
        if (!showStack(intent)) {
            getSelectedAction()?.let { show(it) }
        }
        runJobs(listOf(AlertChannelCreator(), TutorialTask(false), ResetFavoritesTask(), RssSyncTask()))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        showStack(intent)
    }

    /** Opens the stack of an ACTION_SHOW_STACK intent, from its first screen unless told not to. */
    private fun showStack(intent: Intent?): Boolean {
        if (intent?.action != MainNavigationHandler.ACTION_SHOW_STACK) {
            return false
        }
        val tag = intent.getStringExtra(MainNavigationHandler.EXTRA_STACK)
        val action = NavigationActionProvider.getAction(tag) ?: return false
        if (action is NavigationActionHandler) {
            if (!intent.getBooleanExtra(MainNavigationHandler.EXTRA_DISABLE_STACK_RESET, false)) {
                navigator.resetStack(action.tag)
            }
            action.execute(this, navigator)
            select(action)
        } else {
            action.execute(this, navigator)
            // The stack on display is selected again: the one that the action opened under its own
            // tag (the info page), else the one that its dialog or sheet shows over.
            navigator.handler?.let { select(it) }
        }
        return true
    }

    private fun show(handler: NavigationActionHandler) {
        navigator.showHandler(handler)
        select(handler)
    }

    private fun select(handler: NavigationActionHandler) {
        // The menus learn the active tag from a local broadcast that they receive while their
        // views are attached, so the first selection waits until the window is.
        window.decorView.post {
            drawerManager.setActiveItem(handler.tag)
            // The screen's own title, else the one the menu gives its stack.
            drawerManager.setTitle(navigator.screen?.getTitle())
        }
    }

    private fun runJobs(jobs: List<PriorityJob>) {
        lifecycleScope.launch {
            jobs.sortedBy { it.priority }.forEach { it.run(this@TalnolorApp) }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        drawerManager.forceUpdate()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        drawerManager.onConfigurationChanged(newConfig)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        drawerManager.onOptionsItemSelected(item) || super.onOptionsItemSelected(item)
}
