/*
 * Maps an external link to its tariff definition, returning null for a null link, as a stateless
 * function shared through INSTANCE.
 */
package de.talnolor.tariff.xbook.ui;

import de.talnolor.data.ExternalLink;

import androidx.arch.core.util.Function;

import app.core.feature.tariff.TariffDefinition;

public final class TariffMapper<I, O> implements Function<ExternalLink, TariffDefinition> {
    public static final TariffMapper INSTANCE = new TariffMapper();

    TariffMapper() {
    }

    @Override
    public final TariffDefinition apply(ExternalLink externalLink) {
        return externalLink != null ? externalLink.getTariffDefinition() : null;
    }
}
