package app.core

import android.net.Uri

/**
 * The "My data" tab of the profile screen: the profile web page. Its address, title and refresh
 * button come in the arguments that [MyProfileFragment] fills from DIMP_URL_PROFILE.
 */
class MyDataTab : WebViewScreen() {
    companion object {
        /** The profile page's link to the password change. */
        @JvmField
        val ACCOUNT_URI: Uri = Uri.parse("dimp://account/password")
    }
}
