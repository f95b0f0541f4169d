package app.core

/** The activity's screen navigator under the name that the request screens give it. */
typealias TalnolorViewNavigation = ScreenNavigator
