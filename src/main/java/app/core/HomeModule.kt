package app.core

import android.content.Context
import androidx.annotation.StringRes

/**
 * One module of the home screen: its id (the type's name), view type, caption and tracking name.
 * Modules are equal by id.
 */
class HomeModule(val type: Type) {
    val id: String get() = type.name
    val caption: Caption = Caption(type.captionRes)
    val trackingName: String get() = type.name.lowercase()

    /** The module views of the home screen; the ordinal selects the view. */
    enum class Type(@StringRes val captionRes: Int = 0) {
        TAKEME, MAP, CUSTOMER_LINK(de.talnolor.spf.R.string.haf_home_module_caption_customerlink), NEARBY_DEPARTURES,
        FAVORITE_CONNECTIONS, CONNECTION_REQUEST, PLANNED_CONNECTIONS, ONE_FIELD_SEARCH, SIMPLE_SEARCH,
        TICKET_LINK_LIST, ACTIVE_CONNECTION, SHORTCUTS, RSS_TABS, CUSTOM_1, CUSTOM_2, CUSTOM_3, CUSTOM_4, NEARBY_POI,
        EOS_TICKETS(de.talnolor.spf.R.string.haf_home_module_caption_eos_tickets), DIMP_WELCOME, DIMP_FAVORITES
    }

    /** Whether a module shows on the home screen. */
    enum class State { VISIBLE, INVISIBLE }

    /** The module's caption, resolved when shown; null for none. */
    class Caption(@StringRes val res: Int) {
        fun get(context: Context): String? = if (res != 0) context.getString(res) else null
    }

    override fun equals(other: Any?): Boolean = other is HomeModule && other.type == type

    override fun hashCode(): Int = type.hashCode()

    override fun toString(): String = id
}
