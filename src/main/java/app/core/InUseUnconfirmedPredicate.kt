/*
 * A predicate that is true only when the state is IN_USE and the flag is not true, so a null flag
 * counts as false.
 */
package app.core

object InUseUnconfirmedPredicate : Function2<ItemState?, Boolean?, Boolean> {
    override fun invoke(state: ItemState?, stopChain: Boolean?) : Boolean {
        return state == ItemState.IN_USE && stopChain != true
    }
}
