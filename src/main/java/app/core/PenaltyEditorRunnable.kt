package app.core

/**
 * Kind 27 of TaskRunnable, which is out of the build: the penalty editor's menu action shows or
 * hides the editor in the overview's footer.
 */
class PenaltyEditorRunnable(private val adapter: ConnectionOverviewAdapter) : Runnable {
    override fun run() {
        val footer = adapter.footerItem
        if (footer != null) {
            // Toggles the editor and rebinds only the footer row. With no footer, nothing
            // happens.
            footer.penaltyEditorVisible = !footer.penaltyEditorVisible
            adapter.notifyItemChanged(footer)
        }
    }
}
