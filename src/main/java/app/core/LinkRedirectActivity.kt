package app.core

/** The app's entry for links from outside (the manifest's "talnolor" links): the concrete [IntentRedirectActivity]. */
internal class LinkRedirectActivity : IntentRedirectActivity()
