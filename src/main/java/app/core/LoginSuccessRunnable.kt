package app.core

import de.talnolor.spf.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Stands for DispatchRunnable5 kind 24 until that dispatcher compiles: completes a login on the
 * screen, then runs the post-login work (the mobile number check, the UAE PASS link) for the UAE
 * PASS id that the screen links.
 */
class LoginSuccessRunnable(val screen: LoginFragment) : Runnable {
    override fun run() {
        LoginFragment.onLoginSuccess(screen.requireActivity(), screen.provideTalnolorViewNavigation(), R.string.haf_message_login_successful)
        val handler = PostLoginHandler(screen.requireActivity(), screen.requireActivity(), screen.provideTalnolorViewNavigation())
        val key = screen.uaePassId
        // Handling runs in a new scope built from the handler's context, not in the
        // caller's scope.
        CoroutineScope(handler.coroutineContext).launch {
            handler.handle(key)
        }
    }
}
