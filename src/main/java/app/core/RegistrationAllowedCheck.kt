package app.core

import android.content.Context
import de.talnolor.app.MainConfig

/**
 * Allows registration when the forced-update flag is set, the user is already registered, no user
 * agreement is required, or an agreement instance exists.
 */
suspend fun isRegistrationAllowed(context: Context): Boolean {
    return if (MainConfig.instance.getBoolean("PUSH_FORCE_REGISTRATION_UPDATE_ON_START", false)) {
        true
    } else {
        // The registration state is queried on the background dispatcher.
        val registered: Boolean =
            Extensions.runWithContext(AppDispatchers.background, RegistrationStateQuery(null))

        registered ||
                !((!context.hasUserAgreementInstance() || !MainConfig.instance.getBoolean("PUSH_USER_AGREEMENT_REQUIRED", false))
                        && MainConfig.instance.getBoolean("PUSH_USER_AGREEMENT_REQUIRED", false))
    }
}
