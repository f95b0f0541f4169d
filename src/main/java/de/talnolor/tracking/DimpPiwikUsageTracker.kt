package de.talnolor.tracking

import app.core.KeyValueStore
import app.core.PiwikTracker

/**
 * The usage tracker on Piwik, which sets the user id as custom dimension 21; [storage] holds the
 * anonymous id ("id") used while no user is signed in.
 */
abstract class DimpPiwikUsageTracker(
    @JvmField val storage: KeyValueStore,
    @JvmField val tracker: PiwikTracker
) : UsageTracker
