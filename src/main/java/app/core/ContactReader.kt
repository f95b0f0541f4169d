package app.core

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.ContactsContract

/** Reads the device's contacts: name, photo and postal address. */
class ContactReader(private val context: Context) {
    class Contact(val name: String, val photo: Bitmap?, val details: String?)

    /** The data rows (name, address ...) of the contacts that the selection picks. */
    fun queryContacts(selection: String): Cursor? =
        context.contentResolver.query(ContactsContract.Data.CONTENT_URI, null, selection, null, null)

    /**
     * The contact of the cursor's rows from the current one on: its name, its photo when
     * [withPhoto], its first postal address when [withDetails].
     */
    fun readContact(cursor: Cursor, withPhoto: Boolean, withDetails: Boolean): Contact? {
        val name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.DISPLAY_NAME)) ?: return null
        val contactId = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID))
        var address: String? = null
        if (withDetails) {
            do {
                if (cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID)) != contactId) {
                    cursor.moveToPrevious()
                    break
                }
                val mimeType = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.MIMETYPE))
                if (mimeType == ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE) {
                    address = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS))
                }
            } while (address == null && cursor.moveToNext())
        }
        val photo = if (withPhoto) {
            val uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)
            ContactsContract.Contacts.openContactPhotoInputStream(context.contentResolver, uri)?.use { BitmapFactory.decodeStream(it) }
        } else null
        return Contact(name, photo, address)
    }
}
