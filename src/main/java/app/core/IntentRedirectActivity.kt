/*
 * An activity with no UI of its own: each launch or new intent is handed to IntentRedirector, and
 * then the activity finishes at once.
 */
package app.core

import android.app.Activity
import android.content.Intent
import android.os.Bundle

internal abstract class IntentRedirectActivity : Activity() {

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        IntentRedirector.redirect(this, intent)
        finish()
    }

    final override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        IntentRedirector.redirect(this, intent)
        finish()
    }
}
