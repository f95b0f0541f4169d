/*
 * Forwards a clicked drawer entry, with the activity, to the provider, then dismisses the shared
 * dialog and clears its reference so later clicks find null.
 */
package app.core

import android.app.Activity
import android.app.Dialog
import de.talnolor.app.menu.TalnolorDrawerProvider
import de.talnolor.app.menu.entries.ClickableMenuEntry
import kotlin.jvm.internal.Ref

class DrawerEntryClickHandler(
  private val provider: TalnolorDrawerProvider,
  private val activity: Activity,
  private val dialogRef: Ref.ObjectRef<Dialog?>
) : Function1<ClickableMenuEntry, Unit> {
  override fun invoke(entry: ClickableMenuEntry) {
    provider.onEntryClicked(activity, entry)
    dialogRef.element?.dismiss()
    dialogRef.element = null
  }
}
