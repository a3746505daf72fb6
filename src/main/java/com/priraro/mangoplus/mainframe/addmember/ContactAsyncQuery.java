package com.priraro.mangoplus.mainframe.addmember;

import android.content.ContentResolver;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;

/**
 * Reads the phone book in the background. Every phone number of every contact becomes one
 * LocalContactInfo, ordered by sort key, handed to the callback by ContactQueryHandler.
 */
public class ContactAsyncQuery {
	private static final int QUERY_TOKEN = 0;
	/**
	 * Column 0 is skipped by ContactQueryHandler; 1 to 3 are name, phone and sort key.
	 */
	private static final String[] PROJECTION = new String[] {
			ContactsContract.CommonDataKinds.Phone._ID,
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.NUMBER,
			ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY };

	ContactListCallback callback;
	private final ContactQueryHandler queryHandler;

	public ContactAsyncQuery(ContentResolver contentResolver) {
		queryHandler = new ContactQueryHandler(this, contentResolver);
	}

	public void query(ContactListCallback callback) {
		this.callback = callback;
		queryHandler.startQuery(QUERY_TOKEN, null, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				PROJECTION, null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " asc");
	}

	/**
	 * Drops a query still running; its result is then never delivered.
	 */
	public void cancel() {
		queryHandler.cancelOperation(QUERY_TOKEN);
		callback = null;
	}

	/**
	 * One phone number of a contact; sortKey gives its section letter in ContactsActivity.
	 */
	public static class LocalContactInfo implements Parcelable {
		public static final Parcelable.Creator CREATOR = new LocalContactInfoCreator();

		public String name;
		public String tel;
		public String sortKey;

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes name, tel and sortKey in the order LocalContactInfoCreator reads them.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
			dest.writeString(tel);
			dest.writeString(sortKey);
		}
	}
}
