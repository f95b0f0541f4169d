package app.core

import android.os.Bundle
import android.view.View

/**
 * Stands for ClickDispatcher kind 25 until that dispatcher compiles: the login screen's register
 * button opens the registration, handing on the UAE PASS id that is being linked.
 */
class RegisterClickListener(val target: LoginFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val obj = target

        val au = obj.provideTalnolorViewNavigation()
        val uaePassId = obj.uaePassId
        val fragment = DimpRegistrationFragment()
        val bundle = Bundle()
        bundle.putString("de.talnolor.ui.cloud.UAE_PASS_ID", uaePassId)
        fragment.setArguments(bundle)
        val int = 7
        au.navigate(fragment, int)
    }
}
