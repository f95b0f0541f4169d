/*
 * Deletes every subscription id held by the DAO that is absent from the given local id list.
 */
package app.core

class RemoveInvalidAbosCoroutine(
    private val scope: PushRepository,
    private val localAboIds: List<String>,
) {

    operator fun invoke() {
        val remoteAboIds = scope.dao.getAboIds() as ArrayList<String>
        for (remoteAboId in remoteAboIds) {
            if (!localAboIds.contains(remoteAboId)) {
                scope.dao.deleteAbo(remoteAboId)
            }
        }
    }
}
