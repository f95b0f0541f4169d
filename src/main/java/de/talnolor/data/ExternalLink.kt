package de.talnolor.data

import app.core.Connection
import app.core.feature.tariff.TariffDefinition

/**
 * A link to an outside service's content (content is its id there, such as a taxi operator's point
 * of sale), with the tariff and the connection it was offered for, where there are.
 */
class ExternalLink(
    val content: String?,
    val tariffDefinition: TariffDefinition? = null,
    val connection: Connection? = null,
)
