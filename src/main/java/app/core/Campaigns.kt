package app.core

import android.app.Activity
import android.content.Context
import de.talnolor.data.GeoPoint
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.trm.CampaignServer
import de.talnolor.trm.TrmService

/**
 * The app's campaigns (promotion banners, pop-ups and the campaign page): the campaign service and
 * what the screens remember to decide when they show banners again.
 */
object Campaigns {
    /** The campaign service; set when the app starts. */
    @JvmStatic
    lateinit var trmService: TrmService

    @JvmStatic
    val instance: TrmService
        get() = trmService

    /** The screen that last showed banners, and for the connection overview its destination. */
    @JvmStatic
    var lastScreen: BannerScreen? = null

    @JvmStatic
    var lastGeoPoint: GeoPoint? = null

    /** Set to show the banners of the same screen again. */
    @JvmStatic
    var forceRefresh = false

    /** Set when the campaign parameters of a screen changed. */
    @JvmStatic
    var tempParamsChanged = false

    /** The tracking page on which the banner containers are hidden; none in this app. */
    @JvmStatic
    val disabledPage: TrackingPage? = null

    @JvmStatic
    fun init(context: Context, ticketConnector: TicketEosConnector?) {
        trmService = TrmService(context, CampaignServer())
    }

    /** Opens the campaign page, if the campaign server has one. */
    @JvmStatic
    fun callCampaignsActivity(activity: Activity) {
        trmService.showCampaignPage(activity)
    }
}
