package app.core

/**
 * The installed version of the app, read when the app starts.
 */
object VersionInfo {
    @JvmField
    val versionName: String?

    @JvmField
    val versionCode: Long

    init {
        val context = AppContextHolder.appContext
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        versionName = info.versionName
        versionCode = info.longVersionCode
    }
}
