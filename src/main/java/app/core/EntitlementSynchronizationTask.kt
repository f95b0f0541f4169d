/*
 * Starts an entitlement synchronization in the coroutine scope obtained for the alert; run returns
 * without waiting for it.
 */
package app.core

import kotlinx.coroutines.launch

class EntitlementSynchronizationTask : PriorityJob(JobPriority.NORMAL) {
    override suspend fun run(alert: Alert) {
        ServiceLocator.scopeOf(alert).launch {
            EntitlementSynchronizer(alert.applicationContext).synchronize()
        }
    }
}
