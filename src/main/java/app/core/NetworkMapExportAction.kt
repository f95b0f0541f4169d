package app.core

import android.content.Intent
import androidx.fragment.app.Fragment
import de.talnolor.spf.R

/**
 * The export action of a network plan: hands the plan's title and address to the system's share
 * sheet. Without a plan or an address there is nothing to share.
 */
class NetworkMapExportAction(private val fragment: Fragment, private val networkMap: NetworkMap?) : Runnable {
    override fun run() {
        val url = networkMap?.url?.takeIf { it.isNotEmpty() } ?: return
        val context = fragment.context ?: return
        val text = listOfNotNull(networkMap.title, url).joinToString("\n")
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, networkMap.title ?: url)
            .putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(send, context.getString(R.string.haf_details_export)))
    }
}
