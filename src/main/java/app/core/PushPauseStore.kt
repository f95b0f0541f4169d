package app.core

import de.talnolor.data.push.PushDao

/** Where the end of a subscription's push pause is kept: the push database. */
class PushPauseStore(val dao: PushDao)
