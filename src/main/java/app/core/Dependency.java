/*
 * Value object describing a dependency on an interface class through two int codes, type and
 * injection. equals and hashCode both use all three fields, so instances behave consistently as
 * map keys or set members. toString spells both codes out in words and throws for an injection
 * code other than 0, 1 or 2.
 */
package app.core;

public final class Dependency {
    public final Class<?> interfaceClass;
    public final int type;
    public final int injection;

    public Dependency(int type, int injection, Class<?> interfaceClass) {
        this.interfaceClass = interfaceClass;
        this.type = type;
        this.injection = injection;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof Dependency) {
            Dependency dep = (Dependency)o;
            // The classes are compared by reference, which is enough because each loaded Class has
            // exactly one instance.
            return interfaceClass == dep.interfaceClass && type == dep.type && injection == dep.injection;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Folds the class hash, then type, then injection, each step multiplying by 1000003 and
        // XOR-ing in the next field; a null interfaceClass throws NullPointerException.
        return ((interfaceClass.hashCode() ^ 0xf4243) * 1000003 ^ type) * 1000003 ^ injection;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Dependency{anInterface=").append(interfaceClass).append(", type=");
        int typeValue = type;
        // Type 1 prints required, 0 prints optional, and every other value prints set.
        sb.append(typeValue == 1 ? "required" : typeValue == 0 ? "optional" : "set").append(", injection=");
        int injectionValue = injection;
        String injectionName;
        if (injectionValue != 0) {
            if (injectionValue != 1) {
                if (injectionValue != 2) {
                    // Only 0 (direct), 1 (provider) and 2 (deferred) have names; for example, an
                    // injection code of 3 makes toString throw AssertionError.
                    throw new AssertionError(MessageFormatter2.concat("Unsupported injection: ", injectionValue));
                }
                injectionName = "deferred";
            } else {
                injectionName = "provider";
            }
        } else {
            injectionName = "direct";
        }
        return StringBuilders.appendAll(sb, injectionName, "}");
    }
}
