/*
 * Binds an EditTextNode to an EditText row, showing its hint and current text, and forwards each
 * later edit to the node's onTextChanged callback.
 */
package app.core

import android.text.Editable
import android.view.View
import android.widget.EditText

import de.talnolor.utils.DummyTextWatcher

class EditTextViewHolder(itemView: View) : NodeListAdapter.NodeViewHolder(itemView) {
    var editNode: EditTextNode? = null

    val watcher = object : DummyTextWatcher() {
        override fun afterTextChanged(editable: Editable?) {
            editNode?.onTextChanged?.invoke(editable ?: "")
        }
    }

    override fun bind(node: NodeListAdapter.Node) {
        if (node is EditTextNode) {
            editNode = node

            val edit = itemView as EditText
            // Detaching the watcher first keeps setText from reporting the rebind to the node as a
            // user edit.
            edit.removeTextChangedListener(watcher)
            edit.hint = node.hint
            edit.setText(node.textProvider.invoke())
            edit.addTextChangedListener(watcher)
        }
    }
}
