/*
 * Marks the push messages tied to the selected message's id as read. It then sends a local
 * UPDATE_UI broadcast so that listening screens refresh.
 */
package app.core

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import de.talnolor.ui.notification.viewmodel.PushMessageListViewModel

class MarkAllMessagesReadCoroutine(
    private val viewModel: PushMessageListViewModel, private val context: Context
) {
    fun run() {
        val manager = PushNotificationManager.instance
        val selectedAbo = viewModel.selectedMessage.value
        // When nothing is selected, aboId is null and is passed to markAllAsRead as is.
        val aboId = selectedAbo?.id
        manager.dao.markAllAsRead(aboId)
        val local = LocalBroadcastManager.getInstance(context)
        local.sendBroadcast(Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"))
    }
}
