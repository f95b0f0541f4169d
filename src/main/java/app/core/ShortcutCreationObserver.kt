package app.core

import androidx.lifecycle.Observer

/** A request to create a home-screen shortcut opens the shortcut editor with the overview's request. */
class ShortcutCreationObserver(private val fragment: ConnectionOverviewFragment) : Observer<ConnectionRequestParams> {
    override fun onChanged(value: ConnectionRequestParams) {
        ShortcutEditorRunnable(fragment).run()
    }
}
