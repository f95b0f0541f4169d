package app.core

import androidx.activity.OnBackPressedCallback

/**
 * Back in the home screen editor: asks to save or discard pending changes, otherwise leaves the
 * editor.
 */
class EditorBackCallback(val editor: HomeScreenEditorFragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        if (!editor.saveModuleChanges(false)) {
            closeEditor(editor)
        }
    }

    companion object {
        /** Takes the editor off the navigator's current stack, back to the home screen. */
        @JvmStatic
        fun closeEditor(editor: HomeScreenEditorFragment) {
            if (editor.activity == null) {
                return
            }
            val navigator = ConfigFlags.getViewNavigator(editor)
            if (navigator.screen === editor && navigator.backCallback.isEnabled) {
                navigator.backCallback.handleOnBackPressed()
            }
        }
    }
}
