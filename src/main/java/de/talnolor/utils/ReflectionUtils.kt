package de.talnolor.utils

import java.lang.reflect.Field

/** The class of that name, or null when it can't be loaded. */
fun tryGetClass(name: String): Class<*>? = try {
    Class.forName(name)
} catch (e: ClassNotFoundException) {
    null
}

/** The field's value in [target] (null for a static field), or null when it can't be read. */
fun Field.tryGetValue(target: Any?): Any? = try {
    get(target)
} catch (e: IllegalAccessException) {
    null
}
