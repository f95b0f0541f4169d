/*
 * Base for immutable sets that supplies Set-contract equality and hashing based only on
 * membership, plus a transient slot for a cached list form.
 */
package app.core;

import java.util.Iterator;
import java.util.Set;

import javax.annotation.CheckForNull;

public abstract class ImmutableSetBase extends AbstractImmutableCollection implements Set {
    @CheckForNull
    public transient ImmutableList2 cachedList;

    @Override
    public final boolean equals(@CheckForNull Object obj) {
        boolean z = true;
        if (obj == this) {
            return true;
        }
        // Equal when the sizes match and this set contains every element of the other. A lookup
        // that throws NullPointerException or ClassCastException counts as unequal instead of
        // propagating.
        if (obj instanceof Set) {
            Set set = (Set) obj;
            try {
                if (size() != set.size() || !containsAll(set)) {
                    z = false;
                }
                return z;
            } catch (NullPointerException | ClassCastException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Sums the element hash codes, counting null as 0, as the Set contract requires; for
        // example, {1, 2} hashes to 3, as any other Set of those elements does.
        Iterator iterator = iterator();
        int i = 0;
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (obj != null) {
                i += obj.hashCode();
            } else {
                i += 0;
            }
        }
        return i;
    }
}
