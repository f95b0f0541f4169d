/*
 * Callback that forwards each AvatarInfo's face to the owner fragment's drag-and-drop layout.
 */
package app.core

import kotlin.jvm.internal.Lambda

class AvatarFaceUpdater(
        private val owner: DialRequestFragment,
) : Lambda<Unit>(1), (AvatarInfo) -> Unit {
    override fun invoke(value: AvatarInfo) {
        owner.dragAndDropLayout.setAvatarFace(value.face)
    }
}
