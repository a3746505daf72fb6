/*
 * Holds one phone number's membership state in the current circle, kept in the adapter's map keyed
 * by tel. The status value drives list order and the button label, and headerPicUrl stays null
 * until a row first needs the avatar.
 */
package com.priraro.mangoplus.mainframe.addmember;

class ContactStatus {

    /**
     * 联系人手机号码
     */
    public String tel;

    /**
     * 联系人user_id
     */
    public String userId;

    /**
     * 联系人状态
     */
    public int status;

    /**
     * 头像url
     */
    public String headerPicUrl;

    final ContactsActivity activity;

    public ContactStatus(final ContactsActivity activity, final String tel,
            final String userId, final int status) {

        this.activity = activity;
        this.tel = tel;
        this.userId = userId;
        this.status = status;
    }

}
