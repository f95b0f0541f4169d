package de.talnolor.home.view

import android.widget.Button
import android.widget.TextView

import de.talnolor.android.R
import de.talnolor.app.SearchInputStore
import de.talnolor.app.menu.MainNavigationHandler
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.utils.TalnolorTextUtils

import app.core.ClickDispatcher
import app.core.ClickDispatcher2
import app.core.ClickHandler4
import app.core.DimpCloudManager
import app.core.HostActivity
import app.core.LoginState
import app.core.NavController
import app.core.NavigationController
import app.core.RefreshableModule
import app.core.StackResetAction

/**
 * Home screen module containing the welcome message.
 */
open class DimpHomeModuleWelcomeView(c: HostActivity) : HomeModuleView(c, null, 0), RefreshableModule {

    /**
     * Otherwise unused value.
     */
    companion object {
        const val NO_VALUE = 0
    }

    lateinit var navigator: NavigationController
    val messageView: TextView
    var navigationHandler: MainNavigationHandler? = null

    /**
     * messageView is a val, so it must be assigned here.
     */
    init {
        inflateContent(R.layout.dimp_view_home_module_welcome)
        messageView = findViewById(de.talnolor.spf.R.id.dimp_home_module_welcome_message)
        val homeButton = findViewById<Button>(de.talnolor.spf.R.id.dimp_dashboard_button_journey)
        val requestRideButton = findViewById<Button>(de.talnolor.spf.R.id.dimp_dashboard_button_requestride)
        // The journey button and the request-ride button get separate dispatchers.
        homeButton.setOnClickListener(ClickDispatcher2(this, 8))
        requestRideButton.setOnClickListener(ClickDispatcher(this, 6))
    }

    final override fun refresh() {
        val ctx = context
        val cloudManager = DimpCloudManager.getInstance(ctx)

        messageView.text = TalnolorTextUtils.fromHtml(
            when (LoginState.isLoggedIn()) {
                // The user's first name is inserted into the string before fromHtml parses it.
                true -> ctx.getString(
                    de.talnolor.spf.R.string.haf_dimp_home_module_welcome_user,
                    cloudManager.getUser().firstName
                )
                else -> ctx.getString(de.talnolor.spf.R.string.haf_dimp_home_module_welcome_guest)
            }
        )

        DimpCloudManager.getInstance(ctx)

        // only the guest message is clickable
        when (LoginState.isLoggedIn()) {
            true -> {
                messageView.setOnClickListener(null)
            }

            else -> {
                messageView.setOnClickListener(ClickHandler4(this, 3))
            }
        }
    }

    /**
     * The input is stored before navigating, then the stack is reset to connection search and that
     * screen is shown.
     */
    fun openSearch(searchViewModel: String?) {
        SearchInputStore.getInstance().setInput(searchViewModel)

        val navigationAction = ConnectionSearch
        // navigator must be set before this call, since it is lateinit, and must be a
        // NavController, or the cast throws.
        val navController = navigator as NavController
        navController.runCommand(StackResetAction(navController, navigationAction))
        navigator.show(navigationAction)
    }

    final override fun onVisibilityChanged(visible: Boolean) {}

    /**
     * The module always reports position 0.
     */
    final override fun getPosition(): Int = 0
}
