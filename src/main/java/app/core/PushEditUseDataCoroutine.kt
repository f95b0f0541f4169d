/*
 * Looks up the subscription for sourceId on the IO dispatcher. If one is found, it is loaded into
 * the editor on that same dispatcher; if none is found, the editor is left untouched.
 */
package app.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PushEditUseDataCoroutine(
    private val sourceId: String?, private val editor: PushViewModel
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            val abo = PushNotificationManager.instance.getAbo(sourceId)
            if (abo != null) {
                editor.loadMessage(abo, false)
            }
        }
    }
}
