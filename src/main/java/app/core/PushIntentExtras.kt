package app.core

/** The keys of the push subscription data in intents, work data and push messages. */
object PushIntentExtras {
    /** The id of the subscription. */
    const val INTENT_EXTRA_SID = "sid"
}
