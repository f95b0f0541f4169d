/*
 * Each call looks up and returns the progress bar with the balance-loading id inside the balance
 * view given at construction.
 */
package app.core

import android.widget.ProgressBar
import de.talnolor.dimp.views.DimpViewConnectionNolBalance
import de.talnolor.utils.ViewUtils

class BalanceLoadingProgressBar(val balance: DimpViewConnectionNolBalance) :
    ActionSupplier<ProgressBar> {

    override fun invoke(): ProgressBar {
        return ViewUtils.hafRequireViewById(
            balance,
            de.talnolor.android.R.id.dimp_text_connection_nol_balance_loading
        )
    }
}
