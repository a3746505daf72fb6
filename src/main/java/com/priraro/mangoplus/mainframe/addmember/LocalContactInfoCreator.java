package com.priraro.mangoplus.mainframe.addmember;

import android.os.Parcel;
import android.os.Parcelable;

import com.priraro.mangoplus.mainframe.addmember.ContactAsyncQuery.LocalContactInfo;

final class LocalContactInfoCreator implements Parcelable.Creator {
	public Object createFromParcel(Parcel in) {
		return readFromParcel(in);
	}

	/**
	 * Reads name, tel and sortKey in that order. The writing side must write the same
	 * three strings in the same order, or the fields shift.
	 */
	public LocalContactInfo readFromParcel(Parcel in) {
		LocalContactInfo contact = new LocalContactInfo();
		contact.name = in.readString();
		contact.tel = in.readString();
		contact.sortKey = in.readString();
		return contact;
	}

	public Object[] newArray(int size) {
		return createArray(size);
	}

	public LocalContactInfo[] createArray(int size) {
		return new LocalContactInfo[size];
	}
}
