package app.core

/** What the fare part of a screen shows: the external (shop) content, if any, and the fares. */
class TariffState(@JvmField val externalContent: TariffContent?, @JvmField val tariffs: List<TariffProvider.Fare>)
