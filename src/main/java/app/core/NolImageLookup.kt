/*
 * On each invoke, looks up the dimp_nol_image view inside the balance view anew and returns it
 * cast to ImageView.
 */
package app.core

import android.widget.ImageView
import de.talnolor.android.R
import de.talnolor.dimp.views.DimpViewConnectionNolBalance
import de.talnolor.utils.ViewUtils

class NolImageLookup(@JvmField val balanceView: DimpViewConnectionNolBalance) : ActionSupplier<ImageView> {
    override fun invoke(): ImageView {
        return ViewUtils.hafRequireViewById(balanceView, R.id.dimp_nol_image) as ImageView
    }
}
