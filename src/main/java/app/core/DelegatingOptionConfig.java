/*
 * Lets an implementer expose an OptionConfig by supplying only getConfig, since every query method
 * forwards its arguments unchanged to the object getConfig returns. getConfig is called again on
 * each query, so a replaced delegate is seen at once. Overriding one default changes only that
 * query.
 */
package app.core;

import java.util.Set;

public interface DelegatingOptionConfig extends OptionConfig {
    OptionConfig getConfig();

    @Override
    default Priority getPriority(Option<?> option) {
        return getConfig().getPriority(option);
    }

    @Override
    default boolean containsOption(Option<?> option) {
        return getConfig().containsOption(option);
    }

    @Override
    default <ValueT> ValueT retrieveOption(Option<ValueT> option, ValueT valueIfMissing) {
        return getConfig().retrieveOption(option, valueIfMissing);
    }

    @Override
    default Set<Option<?>> listOptions() {
        return getConfig().listOptions();
    }

    @Override
    default <ValueT> ValueT retrieveOption(Option<ValueT> option) {
        return getConfig().retrieveOption(option);
    }

    @Override
    default void visitOptions(OptionVisitor visitor) {
        getConfig().visitOptions(visitor);
    }

    @Override
    default Set<Priority> getPriorities(Option<?> option) {
        return getConfig().getPriorities(option);
    }

    @Override
    default <ValueT> ValueT retrieveOptionWithPriority(Option<ValueT> option, Priority priority) {
        return getConfig().retrieveOptionWithPriority(option, priority);
    }
}
