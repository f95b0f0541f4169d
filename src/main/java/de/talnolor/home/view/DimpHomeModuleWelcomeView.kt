/*
 * A home-screen module showing a welcome line and two buttons. The constructor inflates the
 * layout, keeps the message view and attaches listeners, bound to this module, to the journey and
 * ride-request buttons. refresh() rebuilds the message from the login state and profile, and sets
 * a click listener only for guests. openSearch stores the search input and asks the navigation
 * handler to reset to the connection tag.
 */
package de.talnolor.home.view

import android.widget.Button
import android.widget.TextView

import de.talnolor.android.R
import de.talnolor.app.SearchInputStore
import de.talnolor.app.menu.MainNavigationHandler
import de.talnolor.utils.TalnolorTextUtils

import app.core.GuestLoginClickListener
import app.core.JourneyTileClickListener
import app.core.RideRequestClickListener
import app.core.DimpCloudManager
import app.core.HostActivity
import app.core.LoginState
import app.core.RefreshableModule
import app.core.ScreenNavigator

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

    lateinit var navigation: ScreenNavigator
    val messageView: TextView
    var navigationHandler: MainNavigationHandler? = null

    init {
        inflateLayout(R.layout.dimp_view_home_module_welcome)
        // The !! makes construction fail at once if the layout lacks these ids.
        messageView = findViewById(de.talnolor.spf.R.id.dimp_home_module_welcome_message)!!
        val homeButton = findViewById<Button>(de.talnolor.spf.R.id.dimp_dashboard_button_journey)!!
        val requestRideButton = findViewById<Button>(de.talnolor.spf.R.id.dimp_dashboard_button_requestride)!!
        homeButton.setOnClickListener(JourneyTileClickListener(this))
        requestRideButton.setOnClickListener(RideRequestClickListener(this))
    }

    final override fun refresh() {
        val ctx = context
        val cloudManager = DimpCloudManager.getInstance(ctx)

        messageView.text = TalnolorTextUtils.fromHtml(
            when (LoginState.isLoggedIn()) {
                // A logged-in user is greeted by first name, or by the fallback name when the
                // profile or its first name is null.
                true -> ctx.getString(
                    de.talnolor.spf.R.string.haf_dimp_home_module_welcome_user,
                    cloudManager.getProfile()?.firstName ?: ctx.getString(de.talnolor.spf.R.string.haf_dimp_name_fallback)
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
                // Clearing the listener in the logged-in branch matters, because a listener set
                // while the user was a guest would otherwise persist after login.
                messageView.setOnClickListener(GuestLoginClickListener(this))
            }
        }
    }

    fun openSearch(searchViewModel: String?) {
        SearchInputStore.getInstance().setInput(searchViewModel)

        // If navigationHandler is null, the input is still stored but no navigation happens.
        val navigationAction = "connection" // ConnectionSearch's tag
        // The activity resets the stack of the tag and shows it.
        navigationHandler?.performNavigationReset(navigationAction)
    }

    final override fun onVisibilityChanged(visible: Boolean) {}

    final override fun getPosition(): Int = 0
}
