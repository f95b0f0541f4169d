package app.core

/** Opens the booking of a taxi or limousine connection. */
interface DimpTaxiLimoClickHandler

/** Opens bookings through the screen navigation. */
class NavigationHandler(val navigation: NavController) : DimpTaxiLimoClickHandler
