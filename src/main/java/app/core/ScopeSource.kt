package app.core

import android.content.Context

/**
 * Where a set of connection options is kept: in one connection request ([Kind.Request]) or in
 * the user's profile, i.e. the connection preferences that DimpCloudManager stores locally and,
 * when logged in, in the cloud ([Kind.Profile]).
 */
class ScopeSource(val kind: Kind, private val request: ConnectionRequest?) {

    enum class Kind { Request, Profile }

    /** The options as they are kept now, in a request the caller may change. */
    fun load(context: Context): ConnectionRequest {
        return when (kind) {
            Kind.Request -> request ?: ConnectionRequest()
            Kind.Profile -> ConnectionRequest().also {
                DimpCloudManager.getInstance(context).writeConnectionPreferencesTo(it)
            }
        }
    }

    /**
     * Keeps the changed options. The profile is written through DimpCloudManager, which talks to
     * the cloud when logged in, so call this off the UI thread.
     */
    fun save(context: Context, changed: ConnectionRequest) {
        when (kind) {
            Kind.Request -> if (request != null && request !== changed) {
                for (key in OPTION_KEYS) {
                    request.setOption(key, changed.getOption(key, false), changed.isUserSetOption(key))
                }
                request.products = changed.products
            }
            Kind.Profile -> {
                val cloud = DimpCloudManager.getInstance(context)
                cloud.saveConnectionPreferences(changed)
                // The planner's request takes the profile's options at once.
                val shared = RequestHolders.shared.get()!!
                cloud.writeConnectionPreferencesTo(shared)
                RequestHolders.shared.set(shared)
            }
        }
    }

    companion object {
        /** The request options a profile keeps. */
        val OPTION_KEYS = listOf("walkSpeed", "minChangeTime", "maxChangeCount", "bicycleSpeed", "bicycleMaxPathContinuous")
    }
}
