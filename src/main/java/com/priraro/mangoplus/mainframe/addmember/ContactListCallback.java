/*
 * Receives the contacts list produced by an asynchronous contacts query.
 */
package com.priraro.mangoplus.mainframe.addmember;

import java.util.List;

public interface ContactListCallback {
    void onContactsLoaded(List contacts);
}
