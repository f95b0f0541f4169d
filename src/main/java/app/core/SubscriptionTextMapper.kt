package app.core

import android.content.Context
import de.talnolor.utils.PushUtils

/** The line under the subscription screen's title: what the subscription watches and when ("A - B, 07:30"). */
class SubscriptionTextMapper(private val context: Context) : (AboReference?) -> CharSequence {
    override fun invoke(abo: AboReference?): CharSequence =
        listOfNotNull(
            listOfNotNull(abo?.startLocationName, abo?.destinationLocationName).joinToString(" - ").ifEmpty { null },
            PushUtils.getAddInfo(context, abo)
        ).joinToString(", ")
}
