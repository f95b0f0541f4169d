package app.core

/**
 * Stands for FilterPredicate kinds 6 and 7 until that dispatcher compiles: true when no rule of the
 * map (rule -> fulfilled) fails, so an empty map gives true.
 */
class RulesFulfilledPredicate : Mapper<Any?, Any?> {
    override fun apply(obj: Any?): Any? {
        return !(obj as HashMap<*, *>).containsValue(false)
    }
}
