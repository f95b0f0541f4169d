package app.core

/** Opens the fare content of the details' fare rows with the screen's navigation. */
class TariffBinder(@JvmField val navigation: NavController)
