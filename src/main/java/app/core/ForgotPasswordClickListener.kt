package app.core

import android.view.View

/**
 * Stands for ClickDispatcher2 kind 22 until that dispatcher compiles: "forgot password" on the
 * login screen opens the password reset form.
 */
class ForgotPasswordClickListener(val target: LoginFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val this_onOptionsItemSelected = target
        ConfigFlags.getViewNavigator(this_onOptionsItemSelected).navigate(AccountDetailView(AccountFormViewModel(true)), 7)
    }
}
