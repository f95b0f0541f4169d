/*
 * Builds every row view of a connection's detail list once, when the adapter is constructed, and
 * hands them to a CustomListView by index. buildSections walks the sections in order. Each
 * StopConnection adds a departure row, an expandable row of its stops, an arrival row and, when
 * the next section is also a StopConnection, a change row; each visible walk adds an optional
 * departure row, an expandable walk row and, only as the last section, an arrival row. Stop and
 * change rows register their line graphics with one shared PerlUpdater, which is recolored, or has
 * recoloring disabled, once after all rows exist. Map preview taps and finished detail loads go
 * back to the screen through screenListener and loadListener.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.callbacks.LoadDataCallback
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.ChangeLineView
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.ExpandView
import de.talnolor.ui.view.ProductLineView
import de.talnolor.ui.view.StopLineView
import de.talnolor.utils.PerlUpdater
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.StyleUtils
import de.talnolor.utils.StyledLineResourceProvider
import de.talnolor.utils.ViewUtils

class ConnectionDetailsAdapter(
    activity: HostActivity,
    navigator: NavController,
    connection: Connection
) : ConnectionListController(activity, connection) {

    interface ConnectionDetailsListener

    /**
     * Must be a ConnectionDetailsScreen.SectionMapListener when set, because a map preview tap
     * casts it to that type; while it is null, preview taps do nothing.
     */
    var screenListener: ConnectionListController.ConnectionChangeListener? = null

    var callback: ConnectionDetailsListener? = null

    /**
     * Read once per adapter with a default of false; when true, walk sections that have details
     * start loading them while their rows are being built.
     */
    val allPolysOnShow: Boolean = MainConfig.instance.getBoolean("CONNECTION_DETAILS_GET_ALL_POLYS_ON_SHOW", false)

    val perlUpdater: PerlUpdater = PerlUpdater()
    /**
     * Decides whether buildSections sets explicit divider modes on each ExpandView; when false,
     * the ExpandView keeps its own defaults.
     */
    val dividersEnabled: Boolean = activity.resources.getBoolean(R.bool.haf_oldlist_dividers_enabled)
    val navigator: ScreenNavigator = navigator
    /**
     * Assigned in init before buildSections runs, because buildSections reads it at the end to
     * choose between update() and disableRecoloring().
     */
    val recoloringEnabled: Boolean
    /**
     * Filled once in init and never rebuilt by any method here, so getCount and getView always
     * serve the same views.
     */
    val sectionViews: List<View>

    /**
     * A tap on a section's map preview first tries the screen's existing map: if its current map
     * mode shows ConnectionMapContent, it only requests focus and zooms to the section. Otherwise,
     * when the screen has a current connection, it creates a map screen for the section, gives it
     * the connection, shows walk directions or zooms depending on a config flag, and navigates
     * there.
     */
    inner class MapPreviewClickListener(walk: ConSectionWalk) : View.OnClickListener {
        val section: JourneyLeg = walk

        override fun onClick(view: View) {
            val listener = screenListener
            if (listener != null) {
                val clickedSection = section
                val sectionListener = listener as ConnectionDetailsScreen.SectionMapListener
                val screen = sectionListener.screen
                val model = screen.mapViewModel
                if (model != null) {
                    val mapMode = model.mapMode
                    // a map showing the connection is already visible: focus the section there
                    if (mapMode != null && mapMode.content is ConnectionMapContent) {
                        // The focus request is emitted before the zoom, so the visible map is
                        // brought forward and then moved to the clicked section.
                        ScreenUtils.emit(model.mapFocusRequest)
                        model.zoom(clickedSection)
                        return
                    }
                }
                val shownConnection = screen.currentConnection
                if (shownConnection != null) {
                    val hostActivity = screen.requireActivity()
                    val navController = ScreenUtils.findNavController(screen)
                    val mapScreen = ConnectionDetailsScreen.createMapScreen(clickedSection, screen.title)
                    val mapViewModel = MapViewModel.forScreen(hostActivity, mapScreen)
                    mapViewModel.setConnection(shownConnection)
                    // Defaults to false, which means a plain zoom to the section without walk
                    // directions.
                    if (MainConfig.instance.getBoolean("QUICK_WALK_DIRECTIONS_CONNECTION_DETAILS", false)) {
                        mapViewModel.showWalkDirections(shownConnection, clickedSection, false, false, true)
                    } else {
                        mapViewModel.zoom(clickedSection, false)
                    }
                    navController.navigate(mapScreen, 7)
                }
            }
        }
    }

    inner class SectionLineCallback(
        val connection: Connection,
        val sectionIndex: Int
    ) : ProductLineView.LineListener

    /**
     * Order matters: recoloringEnabled must be set and the updater must have the connection before
     * buildSections adds any perl and calls update().
     */
    init {
        recoloringEnabled = AppSettings.instance.getBoolean("PERL_ENABLE_RECOLORING", false)

        perlUpdater.setConnection(connection)
        // Passing null makes buildSections start a new list instead of appending to an existing
        // one.
        sectionViews = buildSections(null)
    }

    override fun getCount(): Int = sectionViews.size

    override fun getView(list: CustomListView, index: Int): View = sectionViews[index]

    override fun createPlaceholderView(list: CustomListView): View = View(list.context)

    /**
     * Adds the arrival row of a section, showing leg.arrivalStop. It is marked as an endpoint only
     * for the last section, and its lower line takes the look of whatever visible section comes
     * next.
     */
    fun addStopSection(allViews: MutableList<View>, leg: JourneyLeg, sectionIdx: Int) {
        val stopView = LayoutInflater.from(activity).inflate(de.talnolor.android.R.layout.haf_view_details_stop, null, false) as StopLineView
        stopView.minimumHeight = activity.resources.getDimensionPixelSize(R.dimen.haf_min_conn_line_height)

        // Only rows before the last section get a bottom divider from the resource flag; with
        // three sections, indexes 0 and 1 can have one and index 2 never does.
        if (sectionIdx < connection.sectionCount - 1)
            stopView.setShowBottomDivider(activity.resources.getBoolean(R.bool.haf_dividers_enabled))

        ViewUtils.setClickableViewBackground(stopView)

        val stop = leg.arrivalStop
        val stopResources = StyledLineResourceProvider.forDetails(activity, leg)
        val headerRegistry = ConnectionHeaderRegistry.getInstance(activity)
        val infoTextProvider = ConnectionAdapter(
            activity, connection,
            headerRegistry.getConfiguration("ConnectionDetailsLocation"),
            stop
        )
        val ribSurveyListener = LocationInfoAdapter(
            activity,
            headerRegistry.getConfiguration("ConnectionDetailsLocationInfo"),
            stop
        )
        val isWalk = leg is ConSectionWalk
        val lineContext = stopView.context
        if (leg is StopConnection) {
            // the problem state is read but not evaluated here
            leg.problemState
            TalnolorDataTypes.ProblemState.CANCEL
        }
        // The three flags true, false, false here differ from addDepartureStop's false, true,
        // false, which is what separates arrival rows from departure rows.
        val stopLine = StopLineConfig(
            lineContext, stop, stopResources, true, false, false, isWalk,
            infoTextProvider, null, ribSurveyListener, null
        )
        stopLine.isEndpoint = (sectionIdx == connection.sectionCount - 1)
        stopView.setStop(stopLine)

        // Skips the walks that isVisibleWalk rejects. With sections [train, hidden walk, train]
        // and sectionIdx 0, the loop stops at 2. If it runs past the last section, the lower line
        // is left as it is.
        var nextSection = sectionIdx
        do {
            nextSection++
        } while (nextSection < connection.sectionCount &&
            connection.getSection(nextSection).let { it is ConSectionWalk && !isVisibleWalk(it) })

        if (nextSection < connection.sectionCount) {
            val nextLeg = connection.getSection(nextSection)

            // A visible next walk gives its own colour and style to the lower line. Otherwise the
            // change look applies only when this section and sectionIdx + 1 are both
            // StopConnections, even if hidden walks were skipped above.
            if (nextLeg is ConSectionWalk) {
                val res = StyledLineResourceProvider.forDetails(activity, nextLeg)
                stopView.perlView.setLowerLineColor(res.lineBackgroundColor)
                stopView.perlView.setLowerLineStyle(res.lineStyle)
            } else if (isChangeSection(sectionIdx)) {
                stopView.perlView.setLowerLineColor(ProductResourceProvider.getChangeResources(activity).backgroundColor)
                stopView.perlView.setLowerLineStyle(StyleUtils.getChangeLineStyle())
            }
        }
        // The upper line always uses the style of the leg that arrives here, whichever branch
        // above ran.
        stopView.perlView.setUpperLineStyle(stopResources.lineStyle)

        stopView.tag = stop
        allViews.add(stopView)
        // Perls are registered in row order as they are built; arrival rows pass -1 where
        // departure rows pass 0.
        perlUpdater.addPerl(stopView.perlView, sectionIdx, -1)
    }

    /**
     * True only for a section followed directly by another StopConnection. For [train, train,
     * walk]: index 0 gives true, index 1 gives false because a walk follows, and index 2 gives
     * false because it is last.
     */
    fun isChangeSection(sectionIdx: Int): Boolean =
        sectionIdx < connection.sectionCount - 1 &&
                connection.getSection(sectionIdx) is StopConnection &&
                connection.getSection(sectionIdx + 1) is StopConnection

    /**
     * fügt die Abfahrt eines Abschnitts an seiner Starthaltestelle hinzu
     */
    fun addDepartureStop(allViews: MutableList<View>, leg: JourneyLeg, sectionIdx: Int) {
        val stopView = LayoutInflater.from(activity).inflate(de.talnolor.android.R.layout.haf_view_details_stop, null, false) as StopLineView
        stopView.minimumHeight = activity.resources.getDimensionPixelSize(R.dimen.haf_min_conn_line_height)
        // Unlike the arrival row, a departure row takes its bottom divider from the resource flag
        // at every index.
        stopView.setShowBottomDivider(activity.resources.getBoolean(R.bool.haf_dividers_enabled))

        ViewUtils.setClickableViewBackground(stopView)

        val stop = leg.departureStop
        val stopResources = StyledLineResourceProvider.forDetails(activity, leg)
        val headerRegistry = ConnectionHeaderRegistry.getInstance(activity)
        val infoTextProvider = ConnectionAdapter(
            activity, connection,
            headerRegistry.getConfiguration("ConnectionDetailsLocation"),
            stop
        )
        val ribSurveyListener = LocationInfoAdapter(
            activity,
            headerRegistry.getConfiguration("ConnectionDetailsLocationInfo"),
            stop
        )
        val isWalk = leg is ConSectionWalk
        val lineContext = stopView.context
        if (leg is StopConnection) {
            // the problem state is read but not evaluated here
            leg.problemState
            TalnolorDataTypes.ProblemState.CANCEL
        }
        val stopLine = StopLineConfig(
            lineContext, stop, stopResources, false, true, false, isWalk,
            infoTextProvider, null, ribSurveyListener, null
        )
        // Only the departure of section 0 counts as the start of the whole connection.
        stopLine.isEndpoint = (sectionIdx == 0)
        stopView.setStop(stopLine)

        // The upper line copies the previous visible walk. Failing that, it shows the change look
        // when sectionIdx - 1 and sectionIdx are both StopConnections.
        val prevLeg = findPreviousVisibleSection(sectionIdx)
        if (prevLeg is ConSectionWalk) {
            val res = StyledLineResourceProvider.forDetails(activity, prevLeg)
            stopView.perlView.setUpperLineColor(res.lineBackgroundColor)
            stopView.perlView.setUpperLineStyle(res.lineStyle)
        } else if (sectionIdx > 0 && isChangeSection(sectionIdx - 1)) {
            stopView.perlView.setUpperLineColor(ProductResourceProvider.getChangeResources(activity).backgroundColor)
            stopView.perlView.setUpperLineStyle(StyleUtils.getChangeLineStyle())
        }
        stopView.perlView.setLowerLineStyle(stopResources.lineStyle)

        stopView.setTag(stop)
        allViews.add(stopView)
        perlUpdater.addPerl(stopView.perlView, sectionIdx, 0)
    }

    /**
     * Appends to out when it is given, otherwise to a new list, and returns that list. A
     * connection with zero sections still reaches the perl update and returns an empty list.
     */
    fun buildSections(out: MutableList<View>?): MutableList<View> {
        val allViews = out ?: mutableListOf()

        for (sectionIdx in 0 until connection.sectionCount) {
            val leg = connection.getSection(sectionIdx)

            if (leg is StopConnection) {
                val sc = leg
                addDepartureStop(allViews, sc, sectionIdx)

                val expandView = ExpandView(activity)
                if (dividersEnabled) {
                    expandView.setContentDividerMode(ExpandView.DividerMode.ALLWAYS)
                    expandView.setTitleDividerMode(ExpandView.DividerMode.EXPANDED_ONLY)
                    expandView.setLastDividerMode(ExpandView.DividerMode.NEVER)
                }

                expandView.contentExpandable = true
                // contentExpandable is set before updateExpandState so the refreshed state takes
                // it into account.
                expandView.updateExpandState()

                val stopListSection = StopListSection(activity, connection, sectionIdx, perlUpdater,
                    SectionLineCallback(connection, sectionIdx))
                expandView.contentAdapter = stopListSection
                expandView.initContent()

                val expandListener = ExpandChangeListener(stopListSection)
                // Adds the listener only when no equal listener is already in expandListeners.
                if (!expandView.expandListeners.contains(expandListener)) {
                    expandView.expandListeners.add(expandListener)
                }

                // The expand icon is shown when more than one stop is counted (with the config's
                // showAllIntermediateStops choice) or the line has expandable content; a single
                // counted stop with nothing to expand passes -1 instead.
                stopListSection.lineView.setRightCommandButtonIcon(
                    if (PreferenceStore.countStops(sc, MainConfig.instance.showAllIntermediateStops()) > 1 ||
                        stopListSection.lineView.hasExpandableContent()) R.drawable.haf_ic_expand else -1
                )
                stopListSection.lineView.setRightCommandButtonDescription(activity.getString(R.string.haf_descr_stops_show))

                val arrow = ExpandRightCommandListener(expandView, sc).apply {
                    collapseDescriptionId = R.string.haf_descr_stops_show
                    expandDescriptionId = R.string.haf_descr_stops_hide
                }
                stopListSection.lineView.setRightCommandButtonListener(arrow)

                expandView.tag = sc
                allViews.add(expandView)

                // Adding the arrival row after the expand row gives the order departure, stops,
                // arrival and then, for a change, the change row.
                addStopSection(allViews, sc, sectionIdx)

                // A change row goes between two directly adjacent StopConnections and gets its own
                // perl.
                if (isChangeSection(sectionIdx)) {
                    val changeView = ChangeLineView(activity)
                    allViews.add(changeView)
                    perlUpdater.addPerl(changeView.perlView)
                }

            } else if (leg is ConSectionWalk) {
                val para = leg
                // Hidden walks add no rows at all unless SHOW_HIDDEN_FOOTWALKS is on.
                if (isVisibleWalk(para)) {
                    val prevLeg = if (sectionIdx != 0) findPreviousVisibleSection(sectionIdx) else null

                    // True at section 0, or when no earlier section is visible. After a visible
                    // walk it is true unless that walk is CHECKIN or this one is CHECKOUT. After a
                    // StopConnection it is false, because that section's arrival row already shows
                    // the stop. Examples: train then walk gives false, and walk(CHECKIN) then walk
                    // gives false.
                    val showDepartureStop = ((sectionIdx == 0 || prevLeg == null) ||
                            (prevLeg is ConSectionWalk && prevLeg.type != TalnolorDataTypes.IVGisType.CHECKIN
                                    && para.type != TalnolorDataTypes.IVGisType.CHECKOUT))

                    if (showDepartureStop) {
                        addDepartureStop(allViews, para, sectionIdx)
                    }

                    val expandView = ExpandView(activity)
                    if (dividersEnabled) {
                        expandView.setContentDividerMode(ExpandView.DividerMode.ALLWAYS)
                        expandView.setTitleDividerMode(ExpandView.DividerMode.EXPANDED_ONLY)
                        expandView.setLastDividerMode(ExpandView.DividerMode.NEVER)
                    }

                    val adapter = WalkSectionAdapter(
                        activity, navigator, connection, sectionIdx,
                        perlUpdater, SectionLineCallback(connection, sectionIdx)
                    )
                    expandView.contentAdapter = adapter
                    expandView.initContent()
                    val hasDetails = para.hasDetails()

                    // Without details the title divider is turned off, which overrides the
                    // EXPANDED_ONLY mode that may have been set above.
                    if (!hasDetails) {
                        expandView.setTitleDividerMode(ExpandView.DividerMode.NEVER)
                    }
                    adapter.withoutDetails = !hasDetails

                    var addMapTapListener = false

                    // CHECKIN and CHECKOUT walks get no right command button and never set
                    // addMapTapListener.
                    if (para.type == TalnolorDataTypes.IVGisType.CHECKIN ||
                        para.type == TalnolorDataTypes.IVGisType.CHECKOUT) {
                        // do nothing for description
                    } else if (hasDetails || adapter.lineView.hasExpandableContent()) {
                        adapter.lineView.setRightCommandButtonIcon(R.drawable.haf_ic_expand)
                        val arrow = WalkCommandListener(expandView, para, DetailsLoadCallback()).apply {
                            this.hasDetails = hasDetails
                            collapseDescriptionId = R.string.haf_descr_walk_show
                            expandDescriptionId = R.string.haf_descr_walk_hide
                        }
                        adapter.lineView.setRightCommandButtonListener(arrow)
                        adapter.lineView.setRightCommandButtonDescription(activity.getString(R.string.haf_descr_walk_show))

                        // Starts loading details right away only for walks that have details; the
                        // callback then pushes the loaded connection to the screen.
                        if (hasDetails && allPolysOnShow) {
                            para.loadDetails(LoadContext.from(adapter.context), DetailsLoadCallback())
                        }

                        addMapTapListener = true
                    } else if (para.hasContent()) {
                        // Walks with content but no details show a map icon that cannot be clicked
                        // and has no background, so it works only as an indicator.
                        adapter.lineView.setRightCommandButtonIcon(de.talnolor.android.R.drawable.haf_ic_map)
                        adapter.lineView.setRightCommandButtonClickable(false)
                        adapter.lineView.setRightCommandButtonBackground(null)
                        adapter.lineView.setRightCommandButtonDescription(activity.getString(R.string.haf_descr_map_show))
                    }

                    // Auto-expands only when the setting is on (default true), the connection has
                    // exactly one section, an expand button was installed above, and the view is
                    // not yet expanded. performClick runs the same listener as a user tap.
                    if (AppSettings.instance.getBoolean("DETAILS_EXPAND_IV_CONNECTION", true) &&
                        connection.sectionCount == 1 &&
                        addMapTapListener && !expandView.expanded
                    ) {
                        adapter.lineView.rightCommandButton?.performClick()
                    }

                    // The line itself is made unclickable, so on this row only the preview map and
                    // the command button react to taps.
                    adapter.lineView.isClickable = false
                    adapter.lineView.setPreviewMapClickListener(MapPreviewClickListener(para))
                    adapter.lineView.setPreviewMapContentDescription(activity.getString(R.string.haf_descr_map_walk_show))

                    expandView.tag = para
                    allViews.add(expandView)

                    // Only a walk in the last section gets its own arrival row; a walk at any
                    // other index gets none.
                    if (sectionIdx == connection.sectionCount - 1) {
                        addStopSection(allViews, para, sectionIdx)
                    }
                }
            }
        }

        // Runs once after every perl has been registered, so recoloring sees all rows.
        if (recoloringEnabled) {
            perlUpdater.update()
        } else {
            perlUpdater.disableRecoloring()
        }

        return allViews
    }

    /**
     * Scans backwards and skips walks that isVisibleWalk rejects. With [walk, hidden walk, train]
     * and sectionIdx 2 it returns section 0; it returns null when nothing earlier is visible,
     * including for sectionIdx 0.
     */
    fun findPreviousVisibleSection(sectionIdx: Int): JourneyLeg? {
        for (i in sectionIdx - 1 downTo 0) {
            val section = connection.getSection(i)
            if (section !is ConSectionWalk || isVisibleWalk(section)) return section
        }
        return null
    }

    /**
     * When a load finishes, hands the loadListener's connection to its ConnectionDetailsScreen.
     * The casts require loadListener to be a ConnectionReloadListener whose screen is a
     * ConnectionDetailsScreen; load errors are ignored.
     */
    inner class DetailsLoadCallback : LoadDataCallback {
        override fun onLoadingComplete() {
            val listener = loadListener
            if (listener != null) {
                val reloadListener = listener as ConnectionReloadListener
                val screen = reloadListener.screen as ConnectionDetailsScreen
                val loadedConnection = reloadListener.connection as Connection
                screen.updateConnection(loadedConnection)
            }
        }

        override fun onLoadingError(err: HciErrorInfo) {}
    }

    companion object {
        /**
         * A walk counts as visible when it is not hidden, or when SHOW_HIDDEN_FOOTWALKS (default
         * false) shows hidden walks too.
         */
        @JvmStatic
        fun isVisibleWalk(section: ConSectionWalk): Boolean =
            !section.isHidden || AppSettings.instance.getBoolean("SHOW_HIDDEN_FOOTWALKS", false)
    }
}
