/*
 * A ConstraintLayout that inflates its own layout into itself and exposes three child views as
 * lazy values. Each lazy value wraps a lookup bound to this layout. The property initializers run
 * before the init block, so the lazy values exist before inflation.
 */
package de.talnolor.dimp.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import de.talnolor.android.R

import app.core.BalanceLoadingProgressBar
import app.core.BalanceViewLookup
import app.core.LazyFactory
import app.core.LazyValue
import app.core.NolImageLookup

class DimpViewConnectionNolBalance(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0, 0) {

    val titleView: LazyValue<View> = LazyFactory.create(BalanceLoadingProgressBar(this))
    val balanceView: LazyValue<View> = LazyFactory.create(BalanceViewLookup(this))
    val iconView: LazyValue<View> = LazyFactory.create(NolImageLookup(this))

    init {
        // attachToRoot is true, so the inflated views become children of this layout directly and
        // are not returned for a caller to add.
        LayoutInflater.from(context).inflate(R.layout.dimp_view_connection_nol_balance, this, true)
    }
}
