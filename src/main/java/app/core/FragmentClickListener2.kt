/*
 * Handles a click on the emergency contact screen in one of two ways, chosen by the kind fixed at
 * construction. Kind 0 opens a bottom sheet menu for the contact image, backed by the fragment's
 * image handler. Any other value asks for confirmation before deleting the contact, and the delete
 * answer goes to FragmentDialogClickListener.
 */
package app.core

import android.view.View
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.app.menu.TalnolorBottomSheetMenu
import de.talnolor.utils.TalnolorTextUtils
import app.core.ContactImageCallback
import app.core.EmergencyContactsFragment
import app.core.FragmentDialogClickListener

class FragmentClickListener2(private val fragment: EmergencyContactsFragment, private val kind: Int) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val imageHandler = fragment.contactImageHandler;
                TalnolorBottomSheetMenu(
                    R.menu.haf_emergency_contacts_edit_contact_image_menu,
                    ContactImageCallback(
                        imageHandler,
                        11
                    )
                ).show(fragment.getChildFragmentManager(), "editContactIconMenu");
            }
            else -> {
                val builder = AlertDialog.Builder(fragment.requireActivity());
                // The contact name is read from the view model at click time and put into an
                // HTML-formatted message.
                builder.setMessage(TalnolorTextUtils.fromHtml(fragment.getString(de.talnolor.spf.R.string.haf_emergency_ask_delete_contact, fragment.viewModel.contactName.value)));
                builder.setPositiveButton(de.talnolor.spf.R.string.haf_delete, FragmentDialogClickListener(fragment, 1));
                // With a null listener, Cancel only closes the dialog.
                builder.setNegativeButton(de.talnolor.spf.R.string.haf_cancel, null);
                builder.show();
            }
        }

    }
}
