package de.talnolor.firebase.messaging

import app.core.PushNotificationManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking

/**
 * The app's handler of push messages: the push service (Firebase Cloud Messaging) hands each
 * message to it on a background thread.
 */
class MessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        runBlocking { PushNotificationManager.instance.onMessageReceived(applicationContext, message.data) }
    }
}
