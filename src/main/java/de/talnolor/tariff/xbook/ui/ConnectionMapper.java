/*
 * Maps an external link to its connection, passing a null link through as null, as a stateless
 * function shared through INSTANCE.
 */
package de.talnolor.tariff.xbook.ui;

import de.talnolor.data.ExternalLink;

import androidx.arch.core.util.Function;

import app.core.Connection;

public final class ConnectionMapper<I, O> implements Function<ExternalLink, Connection> {
    public static final ConnectionMapper INSTANCE = new ConnectionMapper();

    ConnectionMapper() {
    }

    @Override
    public final Connection apply(ExternalLink externalLink) {
        return externalLink != null ? externalLink.getConnection() : null;
    }
}
