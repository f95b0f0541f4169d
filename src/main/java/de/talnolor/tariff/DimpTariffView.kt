package de.talnolor.tariff

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.core.NavController
import app.core.TariffBalanceClickListener

/**
 * A tariff view with the card balance: a click on it opens the balance through the navigation
 * handler.
 */
class DimpTariffView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    LinearLayout(context, attributeSet) {

    lateinit var navigationHandler: NavController

    init {
        setOnClickListener(TariffBalanceClickListener(this))
    }
}
