/*
 * Binds a tree node to a group header row: it shows the group's title and picks which extras to
 * show from the product class. The balance view appears only for "cl_pt", and the disclaimer only
 * for "cl_taxi" or "cl_car". Then, on the main thread, it hands the balance view, the fetch
 * function and the click listener to balanceDisplay.
 */
package app.core

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import de.talnolor.android.R
import de.talnolor.dimp.views.DimpViewConnectionNolBalance
import de.talnolor.utils.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DimpGroupTitleViewHolder(
    view: View,
    private val nolBalanceClickListener: View.OnClickListener,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val fetchBalance: suspend () -> Double?,
) : TreeViewHolder(view) {
    /**
     * Each view is looked up on first access and then kept for the holder's life, and the !!
     * throws at that first access if the id is missing from the layout.
     */
    private val textView: TextView by lazy { itemView.findViewById<TextView>(R.id.textView)!! }
    private val nolBalance: DimpViewConnectionNolBalance by lazy { itemView.findViewById<DimpViewConnectionNolBalance>(R.id.nolBalance)!! }
    private val carDateDisclaimer: View by lazy { itemView.findViewById<View>(R.id.carDateDisclaimer)!! }

    override fun bind(node: TreeNode) {
        // A node of any other type returns early, so the row keeps whatever an earlier bind set.
        val groupTitle = node as? GroupNameItem ?: return
        textView.text = groupTitle.text
        ViewUtils.setVisible(nolBalance, groupTitle.productClass == "cl_pt")
        ViewUtils.setVisible(carDateDisclaimer, groupTitle.productClass == "cl_taxi" || groupTitle.productClass == "cl_car")

        // This runs on every bind, even when the balance view is hidden, and nothing cancels it
        // when the holder is rebound, since the job belongs to the lifecycle scope rather than to
        // the node.
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                balanceDisplay(nolBalance, fetchBalance, nolBalanceClickListener)
            }
        }
    }
}
