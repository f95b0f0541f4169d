/*
 * Adds a suppressed exception with Throwable.addSuppressed on API 19 or higher, or when the level
 * is unknown. Otherwise it uses the base implementation.
 */
package app.core

open class ThrowableSuppressionStrategy : PlatformSupport() {
    final override fun addSuppressed(cause: Throwable, exception: Throwable) {
        val sdkVersion = AndroidVersion.SDK_VERSION
        if (sdkVersion == null || sdkVersion >= 19) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    object AndroidVersion {
        /**
         * Read once by reflection; errors and non-positive values give null.
         */
        val SDK_VERSION: Int? = try {
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
        } catch (e: Throwable) {
            null
        }?.takeIf { it > 0 }
    }
}
