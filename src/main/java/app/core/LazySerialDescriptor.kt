/*
 * Wraps a SerialDescriptor that is built only when first needed. Most members forward to the built
 * descriptor, but annotations are always an empty list and isNullable and isInline are always
 * false, whatever the wrapped descriptor reports.
 */
package app.core

class LazySerialDescriptor(initializer: () -> SerialDescriptor) : SerialDescriptor {
    /**
     * lazy runs the initializer once, on the first read of any forwarded member, and by default
     * synchronizes that first call.
     */
    val lazyDelegate: Lazy<SerialDescriptor> = lazy(initializer)

    // The delegated getter
    val delegate: SerialDescriptor
        get() = lazyDelegate.value

    override val serialName: String
        get() = delegate.serialName

    override fun getElementIndex(name: String): Int {
        return delegate.getElementIndex(name)
    }

    override fun getKind(): SerialKind {
        return delegate.getKind()
    }

    override val elementsCount: Int
        get() = delegate.elementsCount

    override fun getElementName(index: Int): String {
        return delegate.getElementName(index)
    }

    override fun getAnnotations(): List<Annotation> {
        return emptyList<Annotation>()
    }

    override fun getElementAnnotations(index: Int): List<Annotation> {
        return delegate.getElementAnnotations(index)
    }

    override fun getElementDescriptor(index: Int): SerialDescriptor {
        return delegate.getElementDescriptor(index)
    }

    override fun isElementOptional(index: Int): Boolean {
        return delegate.isElementOptional(index)
    }

    override val isNullable: Boolean
        get() = false

    override val isInline: Boolean
        get() = false
}
