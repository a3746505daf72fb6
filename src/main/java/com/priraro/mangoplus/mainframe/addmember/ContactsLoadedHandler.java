/*
 * Handles the contacts loaded for AddMemberActivity. An empty list ends the flow with a toast.
 * Otherwise it stores the list on the activity, normalizes and deduplicates the phone numbers, and
 * posts a CheckTelsInCircleReq. The response goes to TelsInCircleListener or NetworkErrorListener,
 * and both reach the activity through this handler.
 */
package com.priraro.mangoplus.mainframe.addmember;

import android.widget.Toast;

import com.priraro.mangoplus.beans.http.needlogin.CheckTelsInCircleReq;
import com.priraro.mangoplus.mainframe.addmember.ContactAsyncQuery.LocalContactInfo;
import com.priraro.mangoplus.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bugaxx.util.StringTools;
import org.bugaxx.volley.toolbox.JsonObjectRequest;

class ContactsLoadedHandler implements ContactListCallback {

	final AddMemberActivity activity;

	ContactsLoadedHandler(AddMemberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onContactsLoaded(final List contacts) {
		// Cleared first so that a list from an earlier load is not reused when this one is empty.
		this.activity.localContacts = null;
		if (CollectionUtils.isNullOrEmpty(contacts)) {
			// The toast says the local address book has no contacts.
			Toast.makeText(this.activity,
					"本地通讯录联系人为空", Toast.LENGTH_LONG).show();
			if (this.activity.loadingDialog != null
					&& this.activity.loadingDialog.isShowing()) {
				this.activity.loadingDialog.dismiss();
			}
			return;
		} else {
			this.activity.localContacts = contacts;
			List<String> phoneNumberList = new ArrayList<String>();
			Iterator iter = contacts.iterator();
			while (iter.hasNext()) {
				LocalContactInfo contact = (LocalContactInfo) iter
						.next();
				// Rewrites tel on the shared objects, so the list later passed to ContactsActivity
				// carries the filtered numbers.
				contact.tel = StringTools
						.filterPhoneNumber(contact.tel);
				// Keeps the first-seen order; e.g. filtered numbers A, B, A give tel_list [A, B].
				if (!phoneNumberList.contains(contact.tel)) {
					phoneNumberList.add(contact.tel);
				}
			}
			
			CheckTelsInCircleReq telsInCircleReq = new CheckTelsInCircleReq();
			// The user id comes from the record loaded in AddMemberActivity.onCreate.
			telsInCircleReq.user_id = this.activity.user.getUser_id();
			telsInCircleReq.token = telsInCircleReq
					.getToken(this.activity);
			telsInCircleReq.circle_id = this.activity.circleId;
			telsInCircleReq.tel_list = phoneNumberList;
			String json = telsInCircleReq.toJson();
			JsonObjectRequest request = new JsonObjectRequest(
					telsInCircleReq.getUrlPath(), json, 
					new TelsInCircleListener(this), 
					new NetworkErrorListener(this));
			this.activity.requestQueue.add(request);
		}
	}

}
