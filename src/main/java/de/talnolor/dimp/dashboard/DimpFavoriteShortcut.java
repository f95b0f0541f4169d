package de.talnolor.dimp.dashboard;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import de.talnolor.android.R;

/**
 * The shortcuts the dashboard's favourites row can hold: icon, name and the stack (tag) a tap
 * opens, or for web content the config key of the page's address.
 */
public enum DimpFavoriteShortcut {
    NOL(R.drawable.haf_dimp_favorite_nol, R.string.haf_dimp_favorite_nol, "dimp.balance", null),
    QR(R.drawable.haf_dimp_favorite_qr, R.string.haf_dimp_favorite_qr, "departure_qrcode", null),
    EVENTS(R.drawable.haf_dimp_favorite_events, R.string.haf_dimp_favorite_events, "events", null),
    COP28(R.drawable.haf_dimp_favorite_cop28, R.string.haf_dimp_favorite_cop28, null, "DIMP_COP28_URL"),
    FIND_MY_ROUTE(R.drawable.haf_dimp_favorite_findmyroute, R.string.haf_dimp_favorite_findmyroute, "dimp.findMyRoute", null),
    SUGGEST_ROUTE(R.drawable.haf_dimp_favorite_suggest, R.string.haf_dimp_favorite_suggest, "dimp.suggest", null),
    NEWS(R.drawable.haf_dimp_favorite_news, R.string.haf_dimp_favorite_news, "news", null),
    NETWORK_MAPS(R.drawable.haf_dimp_favorite_networkmaps, R.string.haf_dimp_favorite_networkmaps, "networkmaps", null);

    @DrawableRes
    public final int icon;
    @StringRes
    public final int name;
    /** The stack a tap opens; null for web content. */
    public final String tag;
    /** The config key of the web page a tap opens; null for stacks. */
    public final String urlKey;

    DimpFavoriteShortcut(@DrawableRes int icon, @StringRes int name, String tag, String urlKey) {
        this.icon = icon;
        this.name = name;
        this.tag = tag;
        this.urlKey = urlKey;
    }
}
