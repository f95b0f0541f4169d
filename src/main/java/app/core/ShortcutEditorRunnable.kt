package app.core

import android.os.Bundle

/**
 * Kind 28 of DispatchRunnable5, which is out of the build: the overview's shortcut action opens
 * the shortcut editor with the request.
 */
class ShortcutEditorRunnable(private val screen: ConnectionOverviewFragment) : Runnable {
    override fun run() {
        val requestParams = screen.connectionViewModel.requestParams.value ?: return
        val editor = ShortcutEditorScreen()
        val bundle = Bundle()
        // The request parameters are passed to the editor as a serialized string under this key.
        bundle.putString(ShortcutEditorScreen.EXTRA_REQ_PARAMS, requestParams.serialize(0))
        editor.arguments = bundle
        val navigator = ConfigFlags.getViewNavigator(screen)
        navigator.showScreen(editor, 7)
    }
}
