package app.core

/** Opens the external content (tariff pages ...) that a connection row links to. */
interface ExternalLinkClickListener

/** The plain opener of a row's external links. */
open class DefaultExternalLinkClickListener : ExternalLinkClickListener

/** The overview's opener of a row's external links (kind 0: the tariff content). */
class OverviewActionListener(val fragment: ConnectionOverviewFragment, val kind: Int) : DefaultExternalLinkClickListener()
