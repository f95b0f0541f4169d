/*
 * Reports whether a connection is present: null maps to false, anything else to true.
 */
package de.talnolor.tariff.xbook.ui;

import androidx.arch.core.util.Function;

import app.core.Connection;

public final class HasConnectionMapper<I, O> implements Function<Connection, Boolean> {
    public static final HasConnectionMapper INSTANCE = new HasConnectionMapper();

    HasConnectionMapper() {
    }

    @Override
    public final Boolean apply(Connection connection) {
        return connection != null;
    }
}
