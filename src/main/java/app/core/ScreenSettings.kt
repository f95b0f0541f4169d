package app.core

/** Settings of a booking screen. */
class ScreenSettings
