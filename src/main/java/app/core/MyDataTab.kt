package app.core

/**
 * The "My data" tab of the profile screen: the profile web page. Its address, title and refresh
 * button come in the arguments that [MyProfileFragment] fills from DIMP_URL_PROFILE.
 */
class MyDataTab : WebViewScreen()
