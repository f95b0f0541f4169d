package app.core

import de.talnolor.location.stationtable.StationTableOverviewOptions

/** The options panel's callback on the station board overview: its choices go to the fragment's view model. */
class StationTableOptionsListener(val fragment: StationBoardOverviewFragment) : StationTableOverviewOptions.Callback
