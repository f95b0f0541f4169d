/*
 * Shows the title view while a suspend loader fetches a balance. If a balance comes back, it is
 * formatted as an AED amount and coloured, the click listener is set on the balance and icon
 * views, and both are made visible. The title is hidden again afterwards, whether or not a balance
 * arrived.
 */
package app.core

import android.graphics.Color
import android.view.View
import android.widget.TextView
import de.talnolor.dimp.views.DimpViewConnectionNolBalance
import java.util.Locale

suspend fun balanceDisplay(
  connection: DimpViewConnectionNolBalance,
  balanceLoader: suspend () -> @JvmSuppressWildcards(true) Double?,
  clickListener: View.OnClickListener,
) {

  connection.titleView.value.visibility = View.VISIBLE
  balanceLoader()?.let { balance ->

    (connection.balanceView.value as TextView).run {

      // Whole amounts drop the decimal and others keep one digit: 12.0 gives "AED 12", and 12.34
      // gives "AED 12.3".
      text = String.format(
        Locale.getDefault(), if (balance % 1 == 0.0) "AED %.0f" else "AED %.1f", balance.toFloat()
      )

      // Low balances are shown in red
      setTextColor(if (balance < 7.5) 0xFFEE0000.toInt() else Color.WHITE)

      setOnClickListener(clickListener)
      visibility = View.VISIBLE

      connection.iconView.value.run {
        setOnClickListener(clickListener)
        visibility = View.VISIBLE
      }
    }

  }
  connection.titleView.value.visibility = View.GONE
}
