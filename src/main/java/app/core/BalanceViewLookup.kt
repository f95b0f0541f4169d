/*
 * Supplies the balance chip's text view on demand.
 */
package app.core

import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.dimp.views.DimpViewConnectionNolBalance
import de.talnolor.utils.ViewUtils

/** The balance text of the balance chip. */
class BalanceViewLookup(@JvmField val balanceView: DimpViewConnectionNolBalance) : ActionSupplier<TextView> {
    /**
     * Each call looks the view up again by resource id inside the balance view, caching nothing.
     */
    override fun invoke(): TextView {
        return ViewUtils.hafRequireViewById(balanceView, R.id.dimp_text_connection_nol_balance)
    }
}
