package app.core

/** The app's taxi booking launcher: the map opens the booking screen itself (MapScreenObserver). */
class DefaultTaxiBookingLauncher : TaxiBookingLauncher()
