package app.core

import android.view.View
import androidx.fragment.app.FragmentActivity
import de.talnolor.cloud.model.DimpCountry
import de.talnolor.dimp.views.DimpMobileNumberInputView

/**
 * Stands for ClickHandler2 kind 1 until that dispatcher compiles: opens the country code sheet for
 * the mobile number input.
 */
class CountryCodeDialogOpener(val target: DimpMobileNumberInputView, val payload: List<DimpCountry>) : View.OnClickListener {
    override fun onClick(view: View) {
        val view = target
        val countries = payload

        val fm = (view.context as FragmentActivity).getSupportFragmentManager()

        val codeSheet = CountryCodeSheet(countries, true)
        // The sheet reports back through a handler built from the input view and the sheet itself.
        val listener = CallbackHandler(4, view, codeSheet)
        codeSheet.selectedListener = listener
        codeSheet.show(fm, "CountryCodeSelectionDialog")
    }
}
