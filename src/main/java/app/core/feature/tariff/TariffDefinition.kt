package app.core.feature.tariff

import app.core.TariffContent

/** The tariff that an external link offers: the external content it was made from. */
class TariffDefinition(val externalContent: TariffContent? = null)
