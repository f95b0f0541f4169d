/*
 * Declares three navigation menus as extension functions on NavigationMenuBuilder: a bottom bar, a
 * set of home-screen shortcuts and a side drawer. Each function calls action once per menu entry
 * and can pass a block that overrides that entry's text color, background, title or icon. The side
 * drawer also calls headline to open each section. All three functions only make calls on the
 * builder they are invoked on and keep no state of their own, so the same actions, such as
 * ConnectionSearch and StationTable, can appear in more than one menu with different overrides.
 */
package de.talnolor.app.menu

import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.app.menu.navigationactions.DimpBalance
import de.talnolor.app.menu.navigationactions.DimpBookings
import de.talnolor.app.menu.navigationactions.DimpChat
import de.talnolor.app.menu.navigationactions.DimpContact
import de.talnolor.app.menu.navigationactions.DimpFaq
import de.talnolor.app.menu.navigationactions.DimpFeedback
import de.talnolor.app.menu.navigationactions.DimpFindMyRoute
import de.talnolor.app.menu.navigationactions.DimpHappiness
import de.talnolor.app.menu.navigationactions.DimpHappinessCharter
import de.talnolor.app.menu.navigationactions.DimpInfo
import de.talnolor.app.menu.navigationactions.DimpMyLocations
import de.talnolor.app.menu.navigationactions.DimpMyProfile
import de.talnolor.app.menu.navigationactions.DimpSuggestRoute
import de.talnolor.app.menu.navigationactions.DimpTerms
import de.talnolor.app.menu.navigationactions.DimpUniversalQR
import de.talnolor.app.menu.navigationactions.Events
import de.talnolor.app.menu.navigationactions.Home
import de.talnolor.app.menu.navigationactions.Login
import de.talnolor.app.menu.navigationactions.Logout
import de.talnolor.app.menu.navigationactions.MobilityMap
import de.talnolor.app.menu.navigationactions.NetworkMaps
import de.talnolor.app.menu.navigationactions.News
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.app.menu.navigationactions.SavedConnections
import de.talnolor.app.menu.navigationactions.Settings
import de.talnolor.app.menu.navigationactions.StationTable
import de.talnolor.app.menu.navigationactions.Tutorial
import de.talnolor.spf.R

/**
 * Every one of the five bottom entries gets the same bottom-nav text color and drawer background.
 * Home and DimpHappiness set no title, so they keep whatever title the action itself provides.
 */
public fun NavigationMenuBuilder.bottomNavigation() {
    action(Home) {
        setTextColor(R.color.dimp_bottom_nav_text)
        setBackground(R.color.haf_background_drawer)
    }
    action(ConnectionSearch) {
        setTextColor(R.color.dimp_bottom_nav_text)
        setBackground(R.color.haf_background_drawer)
        // The bottom bar swaps in a bottomnav-specific planner title. The side drawer's
        // ConnectionSearch entry below sets no title, so the two menus show different labels for
        // the same action.
        setTitle(R.string.haf_dimp_nav_title_planner_bottomnav)
    }
    action(MobilityMap) {
        setTextColor(R.color.dimp_bottom_nav_text)
        setBackground(R.color.haf_background_drawer)
        // MobilityMap gets the same nearby title here and in the side drawer.
        setTitle(R.string.haf_nav_title_nearby)
    }
    action(StationTable) {
        // Like ConnectionSearch, the timetable entry gets a bottomnav-specific title only in this
        // menu.
        setTitle(R.string.haf_dimp_nav_title_timetable_bottomnav)
        setTextColor(R.color.dimp_bottom_nav_text)
        setBackground(R.color.haf_background_drawer)
    }
    action(DimpHappiness) {
        setTextColor(R.color.dimp_bottom_nav_text)
        setBackground(R.color.haf_background_drawer)
    }
}

/**
 * None of the three calls passes a block, so these shortcuts take no color, title or icon
 * overrides from this file.
 */
public fun NavigationMenuBuilder.homeModuleShortcuts() {
    action(ConnectionSearch)
    action(StationTable)
    action(Settings)
}

/**
 * Each action in the drawer sets dimp_nav_text instead of the bottom-nav color and sets no
 * background. The four headline calls split the entries into trip, profile, contact and
 * information sections, and each action is listed after the headline of its section.
 */
public fun NavigationMenuBuilder.sideDrawer() {
    headline(R.string.haf_dimp_nav_title_trip)
    action(ConnectionSearch) {
        setTextColor(R.color.dimp_nav_text)
    }
    action(MobilityMap) {
        setTextColor(R.color.dimp_nav_text)
        setTitle(R.string.haf_nav_title_nearby)
    }
    action(StationTable) {
        setTextColor(R.color.dimp_nav_text)
    }
    action(DimpUniversalQR) {
        setTextColor(R.color.dimp_nav_text)
    }
    action(News) {
        setTextColor(R.color.dimp_nav_text)
    }
    action(NetworkMaps) {
        setTextColor(R.color.dimp_nav_text)
    }
    action(DimpFindMyRoute) {
        setTextColor(R.color.dimp_nav_text)
    }
    action(DimpSuggestRoute) {
        setTextColor(R.color.dimp_nav_text)
    }
    action(Events) {
        setTextColor(R.color.dimp_nav_text)
    }
    // The profile section runs from DimpMyProfile to Push.
    headline(R.string.haf_dimp_nav_title_profile)
    action(DimpMyProfile) {
        setTextColor(R.color.dimp_nav_text)
    }
    action(DimpMyLocations) {
        setTextColor(R.color.dimp_nav_text)
    }
    action(SavedConnections) {
        setTitle(R.string.haf_dimp_nav_title_saved_connections)
        // This icon comes from de.talnolor.android.R, not the de.talnolor.spf.R imported above for
        // colors and strings, so both resource classes are in use here.
        setIcon(de.talnolor.android.R.drawable.haf_dimp_menu_tripmap)
        setTextColor(R.color.dimp_nav_text)
    }
    action(DimpBalance) {
        setTextColor(R.color.dimp_nav_text)
    }
    action(DimpBookings) {
        setTextColor(R.color.dimp_nav_text)
    }
    action(Push) {
        setTextColor(R.color.dimp_nav_text)
    }
    // The contact section holds the four chat, info, feedback and contact actions.
    headline(R.string.haf_dimp_nav_title_contact)
    action(DimpChat) {
        setTextColor(R.color.dimp_nav_text)
    }
    action(DimpInfo) {
        setTextColor(R.color.dimp_nav_text)
    }
    action(DimpFeedback) {
        setTextColor(R.color.dimp_nav_text)
    }
    action(DimpContact) {
        setTextColor(R.color.dimp_nav_text)
    }
    // Everything from Tutorial through Logout falls under this information headline, including
    // Settings, Login and Logout.
    headline(R.string.haf_dimp_nav_title_information)
    action(Tutorial) {
        // Tutorial gets its title and icon overridden here. Its icon also comes from
        // de.talnolor.android.R.
        setTitle(R.string.haf_dimp_nav_title_app_tips)
        setIcon(de.talnolor.android.R.drawable.haf_menu_about)
        setTextColor(R.color.dimp_nav_text)
    }
    action(DimpHappinessCharter) {
        setTextColor(R.color.dimp_nav_text)
    }
    action(DimpFaq) {
        setTextColor(R.color.dimp_nav_text)
    }
    action(DimpTerms) {
        setTextColor(R.color.dimp_nav_text)
    }
    // Settings also appears among the home shortcuts, but only this drawer entry gives it a text
    // color.
    action(Settings) {
        setTextColor(R.color.dimp_nav_text)
    }
    // Login and Logout each set their own icon from de.talnolor.android.R.
    action(Login) {
        setTextColor(R.color.dimp_nav_text)
        setIcon(de.talnolor.android.R.drawable.haf_menu_login)
    }
    action(Logout) {
        setTextColor(R.color.dimp_nav_text)
        setIcon(de.talnolor.android.R.drawable.haf_menu_logout)
    }
}
