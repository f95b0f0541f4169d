package app.core

import de.talnolor.data.TalnolorDataTypes.MapHintType

/** A map hint for a task that runs in the background; [job] is the task itself. */
class BackgroundTaskMessage(type: MapHintType, text: String, val job: Runnable) : MapMessage(type, text)
