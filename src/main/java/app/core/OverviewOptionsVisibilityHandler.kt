package app.core

import de.talnolor.location.stationtable.StationTableOverviewOptions

/** While the options panel shows, the overview's content behind it is hidden from accessibility. */
class OverviewOptionsVisibilityHandler(@JvmField val owner: StationBoardOverviewFragment) : StationTableOverviewOptions.VisibilityCallback
