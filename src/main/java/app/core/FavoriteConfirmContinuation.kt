package app.core

import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.withContext

// Shows the confirmation dialog on the main thread, then keeps the producer open until it is closed.
internal suspend fun ProducerScope<Boolean>.confirmWithDialog(
    launcher: FavoriteLocationActions,
    message: CharSequence,
    resId: Int,
    resId2: Int
) {
    withContext(Dispatchers.Main) {
        ConfirmDialogContinuation(launcher, message, resId, resId2, this@confirmWithDialog).show()
    }
    // Keeps the producer open after the dialog shows, so a button's result can still be sent. It
    // ends when the channel closes.
    awaitClose()
}

private class ConfirmDialogContinuation(
    private val launcher: FavoriteLocationActions,
    private val message: CharSequence,
    private val resId: Int,
    private val resId2: Int,
    private val channel: ProducerScope<Boolean>
) {
    fun show(): AlertDialog = AlertDialog.Builder(launcher.context).run {
        setMessage(message)
        // trySend does not suspend inside the click callback; once the channel is closed, the
        // result is dropped. Back or an outside tap counts as no; the dismissal closes the channel.
        setPositiveButton(resId) { _, _ -> channel.trySend(true) }
        setNegativeButton(resId2) { _, _ -> channel.trySend(false) }
        setOnCancelListener { channel.trySend(false) }
        setOnDismissListener { channel.close() }
        show()
    }
}
