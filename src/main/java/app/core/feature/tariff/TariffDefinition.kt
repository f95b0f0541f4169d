package app.core.feature.tariff

/** The tariff that an external link offers; its members come with the tariff screens that read them. */
class TariffDefinition
