/*
 * Runs the contacts query off the main thread and turns each cursor row into a LocalContactInfo.
 * It then hands the list to the owning query's callback. A null cursor produces no callback at
 * all.
 */
package com.priraro.mangoplus.mainframe.addmember;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.priraro.mangoplus.mainframe.addmember.ContactAsyncQuery.LocalContactInfo;

import java.util.ArrayList;
import java.util.List;

class ContactQueryHandler extends AsyncQueryHandler {

	final ContactAsyncQuery query;

	public ContactQueryHandler(ContactAsyncQuery contactAsyncQuery,
			ContentResolver cr) {
		super(cr);
		this.query = contactAsyncQuery;
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		if (cursor != null) {
			// The column count is only an initial capacity; the list grows to the number of rows.
			List contacts = new ArrayList(cursor.getColumnCount());
			if (cursor.moveToFirst()) {
				do {
					LocalContactInfo contact = new LocalContactInfo();
					// Columns are read by position, so they depend on the projection order of the
					// query that produced this cursor.
					contact.name = cursor.getString(1);
					contact.tel = cursor.getString(2);
					contact.sortKey = cursor.getString(3);
					contacts.add(contact);
				} while (cursor.moveToNext());
			}
			// Closed before the callback, which is fine because the contacts already hold their
			// own String values.
			cursor.close();
			if (this.query.callback != null) {
				this.query.callback.onContactsLoaded(contacts);
			}
		}
	}
}
