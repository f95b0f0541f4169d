/*
 * Zero-argument function that, when invoked, starts the helper's login with the captured message.
 */
package app.core

class ShowMessageLambda(
    val sdk: UaePassLoginHelper,
    val message: String
) : () -> Unit {
    override fun invoke() {
        sdk.startUaePassLogin(message)
    }
}
