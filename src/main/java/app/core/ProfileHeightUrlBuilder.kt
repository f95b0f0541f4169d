/*
 * Builds a height-profile URL for a walking leg by putting its URL-encoded GIS context into the
 * PROFILE_HEIGHT_URL template setting. Returns null for any other leg or when the context is
 * empty.
 */
package app.core

import android.text.TextUtils
import java.net.URLEncoder

class ProfileHeightUrlBuilder(val section: JourneyLeg) : ViewModelBase() {

    fun buildProfileHeightUrl(): String? {
        val leg = this.section
        var url: String? = null
        val walk: ConSectionWalk? = if (leg is ConSectionWalk) leg else null
        var gisContext: String? = null
        if (walk != null) {
            gisContext = walk.getGisContext()
        }

        // An empty context counts as missing, so no URL is built from it.
        if (TextUtils.isEmpty(gisContext)) gisContext = null
        if (gisContext != null) {
            // If anything in this block throws, url stays null.
            try {
                val template = AppSettings.instance.getString("PROFILE_HEIGHT_URL", "")
                val encoded = URLEncoder.encode(gisContext, "UTF-8")
                url = template.replace("{{GIS-Context}}", encoded)
            } catch (e: Exception) {
            }
        }
        return url
    }


}
