/*
 * Supplies true while the map support's count is below countLimit and it is not finished.
 */
package app.core

class CountLimitCondition(val genericMapSupport: GenericMapSupport, val countLimit: Int) : ActionSupplier {
    override fun invoke(): Any {
        return (genericMapSupport.count() < countLimit) && !genericMapSupport.isFinished()
    }
}
