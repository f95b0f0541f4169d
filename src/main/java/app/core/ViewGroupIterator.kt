/*
 * Walks a ViewGroup's children by index; remove() deletes the child returned last and steps back,
 * so no child is skipped.
 */
package app.core

import android.view.View
import android.view.ViewGroup

class ViewGroupIterator(val viewGroup: ViewGroup) : MutableIterator<View> {
    var index = 0
    override fun hasNext(): Boolean {
        return this.index < this.viewGroup.childCount
    }

    override fun next(): View {
        return this.viewGroup.getChildAt(this.index++) ?: throw IndexOutOfBoundsException()
    }

    override fun remove() {
        viewGroup.removeViewAt(--index)
    }
}
