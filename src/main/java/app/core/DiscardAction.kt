package app.core

/**
 * Kind 0x16: the answer to the editor's "save changes?" question: yes saves (and the editor
 * closes once saved), no drops the changes and leaves.
 */
class DiscardAction(val editor: HomeScreenEditorFragment, val kind: Int) : ConfirmationListener {
    override fun onResult(confirmed: Boolean) {
        if (confirmed) {
            editor.saveModuleChanges(true)
        } else {
            editor.unsaved = true
            EditorBackCallback.closeEditor(editor)
        }
    }

    override fun onCancel() {
        // the editor stays open with its changes
    }
}
