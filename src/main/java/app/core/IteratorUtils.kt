/*
 * Builds a FlatteningItemSource, unwrapping a MappedItemSource so its inner source and transform
 * are reused instead of wrapping it again.
 */
package app.core

open class IteratorUtils : ExceptionMapper() {
    companion object {
        @JvmStatic
        fun wrapIterator(source: ItemSource?, transform: OneArgFunction): FlatteningItemSource<*> {
            return if (source is MappedItemSource<*>) {
                FlatteningItemSource(source.source, source.transform, transform)
            } else {
                FlatteningItemSource(source, IdentityTransform, transform)
            }
        }
    }
}
