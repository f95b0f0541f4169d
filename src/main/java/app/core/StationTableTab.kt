package app.core

import androidx.fragment.app.FragmentActivity

/** The station table tab of a history screen, opened in [activity] through [navigator]. */
class StationTableTab(val activity: FragmentActivity, val navigator: NavController)
