/*
 * Looks up details of a phone number in the device contacts. Each lookup queries the PhoneLookup
 * filter URI with the URL-encoded number. It returns the first row's only column, or null when the
 * query gives no cursor or no rows. Company and job title take two steps. First getContactId turns
 * the number into a contact ID through the enterprise filter URI. Then the Data table is searched
 * for that contact's organization row.
 */
package com.valvirex

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract

object ReceiveUtil {

    fun getPhotoId(context: Context, phoneNumber: String): Long? {
        val uri = Uri.withAppendedPath(
            ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
            Uri.encode(phoneNumber)
        )

        // use closes the cursor on every path, including the return from inside the block.
        context.contentResolver.query(
            uri,
            arrayOf(ContactsContract.PhoneLookup.PHOTO_ID),
            null,
            null,
            null
        )?.use {
            // Only the first row is read, so a number shared by several contacts yields whichever
            // row the provider lists first.
            return if (it.moveToFirst()) {
                it.getLong(0)
            } else {
                null
            }
        }
        // Reached only when query returns null instead of a cursor.
        return null
    }

    fun getContactName(context: Context, phoneNumber: String): String? {
        val uri = Uri.withAppendedPath(
            ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
            Uri.encode(phoneNumber)
        )

        // Same lookup as getPhotoId, but reads DISPLAY_NAME.
        context.contentResolver.query(
            uri,
            arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME),
            null,
            null,
            null
        )?.use {
            return if (it.moveToFirst()) {
                it.getString(0)
            } else {
                null
            }
        }
        return null
    }

    /**
     * Uses the enterprise filter URI, which also covers work profile contacts, unlike the two
     * public lookups above.
     */
    private fun getContactId(context: Context, phoneNumber: String): String? {
        val uri = Uri.withAppendedPath(
            ContactsContract.PhoneLookup.ENTERPRISE_CONTENT_FILTER_URI,
            Uri.encode(phoneNumber)
        )

        context.contentResolver.query(
            uri,
            arrayOf(ContactsContract.PhoneLookup.CONTACT_ID),
            null,
            null,
            null
        )?.use {
            return if (it.moveToFirst()) {
                it.getString(0)
            } else {
                null
            }
        }
        return null
    }

    fun getOrgCompany(context: Context, phoneNumber: String): String? {
        // A number with no matching contact stops here without a second query.
        val contactId = getContactId(context, phoneNumber) ?: return null

        // The selection keeps this contact's rows of the organization MIME type; for that kind,
        // DATA holds the company name.
        context.contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Organization.DATA),
            "${ContactsContract.Data.CONTACT_ID} = ? AND ${ContactsContract.CommonDataKinds.Organization.MIMETYPE} = ?",
            arrayOf(
                contactId,
                ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
            ),
            null
        )?.use {
            return if (it.moveToFirst()) {
                it.getString(0)
            } else {
                null
            }
        }
        return null
    }

    fun getOrgCompanyTitle(context: Context, phoneNumber: String): String? {
        val contactId = getContactId(context, phoneNumber) ?: return null

        // Same query as getOrgCompany, but reads TITLE. Each call repeats the contact ID lookup.
        context.contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Organization.TITLE),
            "${ContactsContract.Data.CONTACT_ID} = ? AND ${ContactsContract.CommonDataKinds.Organization.MIMETYPE} = ?",
            arrayOf(
                contactId,
                ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
            ),
            null
        )?.use {
            return if (it.moveToFirst()) {
                it.getString(0)
            } else {
                null
            }
        }
        return null
    }
}
