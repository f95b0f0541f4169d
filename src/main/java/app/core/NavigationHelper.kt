package app.core

/** Navigation of a booking screen. */
class NavigationHelper
