/*
 * On a submit click, hands the dialog's number to the one-time code request that opened it: the
 * number goes into the login result's user, the dialog is closed, and a new OtpRequestTask starts
 * for this number. Nothing happens without a dialog listener, a live context or a task listener.
 */
package app.core

import android.view.View

/**
 * Stands for ClickDispatcher2 kind 3 until that dispatcher compiles: takes the number of the
 * mobile number dialog into the user's profile and sends a new one-time code to it.
 */
class MobileNumberSubmitListener(val target: MobileNumberDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        val this_onCreateView2 = target
        val inputCallback = this_onCreateView2.listener
        if (inputCallback != null) {
            // The submit button is enabled only while phoneFormValidity holds a value, so a click
            // reads the number that the view model formatted.
            val mobileNumber = this_onCreateView2.viewModel.phoneFormValidity.value as String
            val `$this$takeCallbackUnlessFinished` = inputCallback as OtpRequestTask<*>.DialogHandler
            val context = `$this$takeCallbackUnlessFinished`.outer.contextRef.get()
            if (context != null) {
                val callback = `$this$takeCallbackUnlessFinished`.outer.listener
                if (callback != null) {
                    (callback as OtpUpdateFlow).loginResult.user.mobileNumber = mobileNumber
                    val sheet = `$this$takeCallbackUnlessFinished`.dialog
                    sheet.listener = null
                    sheet.dismiss()
                    `$this$takeCallbackUnlessFinished`.outer.let {
                        // Every argument but the number comes from the task that opened the
                        // dialog, so the new request repeats that task for the new number.
                        OtpRequestTask(
                            context,
                            it.callback,
                            it.email,
                            mobileNumber,
                            it.otpType,
                            it.listener
                        ).execute(*arrayOfNulls(0))
                    }
                }
            }
        }
    }
}
