/*
 * Shows the tutorial texts one page at a time in a dialog. The next button moves to the following
 * page and closes the dialog after the last one, while the close button ends it at any point.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import de.talnolor.android.R

/**
 * The app tips: one page after the other, from the first tip to the last.
 */
class TutorialDialog(context: Context) : AppCompatDialog(context) {
    private val pages: Array<String> = context.resources.getStringArray(R.array.haf_tutorial_pages)
    /**
     * Index into pages: it starts at 0 and rises by one per next click, up to pages.size - 1.
     */
    private var page = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_tutorial_title)
        setContentView(R.layout.haf_dialog_tutorial)
        findViewById<Button>(R.id.button_tutorial_close)?.setOnClickListener { dismiss() }
        findViewById<Button>(R.id.button_tutorial_next)?.setOnClickListener {
            // With 3 pages, clicks move the index 0 to 1 to 2, and a click on page 2 dismisses
            // instead.
            if (page < pages.size - 1) {
                page++
                showPage()
            } else {
                dismiss()
            }
        }
        showPage()
    }

    private fun showPage() {
        findViewById<TextView>(R.id.text_tutorial_page)?.text = pages[page]
        // The position is one-based, so index 1 of 3 pages shows 2 and 3; on the last page the
        // button reads done.
        findViewById<TextView>(R.id.text_tutorial_position)?.text =
            context.getString(R.string.haf_tutorial_position, page + 1, pages.size)
        findViewById<Button>(R.id.button_tutorial_next)?.setText(
            if (page < pages.size - 1) R.string.haf_tutorial_next else R.string.haf_tutorial_done
        )
    }
}
