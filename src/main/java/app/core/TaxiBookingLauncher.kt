package app.core

/** Opens the taxi booking; the app has one launcher, [instance]. */
abstract class TaxiBookingLauncher {
    companion object {
        @JvmStatic
        var instance: TaxiBookingLauncher = DefaultTaxiBookingLauncher()
    }
}
