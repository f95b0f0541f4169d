/*
 * Passes active entries unless excluded is true; null excluded passes.
 */
package app.core

object ProductFilterPredicate : Function2<FilterEntry, Boolean?, Boolean> {
    override fun invoke(entry: FilterEntry, excluded: Boolean?): Boolean = entry.isActive() && excluded != true
}
