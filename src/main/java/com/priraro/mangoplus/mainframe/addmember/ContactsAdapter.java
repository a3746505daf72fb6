/*
 * Builds and renders the contact list for adding members to a circle. The constructor turns the
 * server's per-number circle states into contactStatusMap, reorders the contacts into sections,
 * and fills activity.telsInCircleMap with each section's first position for the letter index.
 * getView picks the button label and avatar from the same map, and the section header rule matches
 * the one used for the index. The labels it sets are the texts InviteButtonListener tests on
 * click, so the two must change together.
 */
package com.priraro.mangoplus.mainframe.addmember;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.priraro.mangoplus.R;
import com.priraro.mangoplus.beans.http.needlogin.MPCircleCheckTelsInCircleResp.TelsInCircleResp;
import com.priraro.mangoplus.db.dao.InstanceFactory;
import com.priraro.mangoplus.db.dao.UserDao;
import com.priraro.mangoplus.mainframe.addmember.ContactAsyncQuery.LocalContactInfo;
import com.priraro.mangoplus.media.image.ImageLoader2;
import com.priraro.mangoplus.ui.RoundedImageView;
import com.priraro.mangoplus.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ContactsAdapter extends BaseAdapter {

    final ContactsActivity activity;

    Context context;

    private LayoutInflater inflater;

    /**
     * Maps tel to ContactStatus for numbers the server reported; a tel with no entry is treated as
     * unregistered and gets the invite button.
     */
    Map contactStatusMap;

    /**
     * Holds the final display order; getView, getItem and InviteButtonListener all index into it
     * by list position.
     */
    List contacts;

    /**
     * Display order puts status-0 contacts first, in input order. The rest follow in
     * LetterListView.LETTERS order by section title. Within each title, tels missing from
     * contactStatusMap come before those present.
     */
    public ContactsAdapter(final ContactsActivity activity, Context context, List contacts,
            final List telsInCircle) {
        this.activity = activity;
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        // 保存当前圈中信息
        contactStatusMap = new HashMap<String, ContactStatus>(telsInCircle != null ? telsInCircle.size() : 0);
        if (telsInCircle != null) {
            ContactStatus cs = null;
            for (TelsInCircleResp p : (List<TelsInCircleResp>) telsInCircle) {
                cs = new ContactStatus(activity, p.tel, p.user_id,
                        p.status);
                // A tel reported twice keeps only its last ContactStatus.
                contactStatusMap.put(cs.tel, cs);
            }
        }

        // 状态为 0 的联系人排在最前，其余按字母分组
        this.contacts = new ArrayList<LocalContactInfo>(contacts.size());
        List<LocalContactInfo> existContactsUser = new ArrayList<LocalContactInfo>();
        Map<String, List<LocalContactInfo>> contactsMap = new HashMap<String, List<LocalContactInfo>>();
        for (Iterator<LocalContactInfo> iter = contacts.iterator(); iter
                .hasNext();) {
            LocalContactInfo elem = iter.next();
            ContactStatus cs = (ContactStatus) contactStatusMap.get(elem.tel);
            // Status-0 contacts are taken out of the caller's list through the iterator, so the
            // passed list loses them as a side effect.
            if (cs != null && cs.status == 0) {
                iter.remove();
                existContactsUser.add(elem);
            } else {
                // Section titles are computed with the status map, so a contact's title can depend
                // on its circle state as well as its name.
                String currentAlpha = activity.getSectionTitle(elem, contactStatusMap);
                List<LocalContactInfo> sortKeyList = contactsMap.get(currentAlpha);
                if (null == sortKeyList) {
                    sortKeyList = new ArrayList<LocalContactInfo>();
                    contactsMap.put(currentAlpha, sortKeyList);
                }
                sortKeyList.add(elem);
            }

        }

        // Status-0 contacts form the head of the list, ahead of every lettered section.
        this.contacts.addAll(existContactsUser);

        // 将每个letter list的已经存在用户, 分组后，放到每组的尾部
        for (String key : LetterListView.LETTERS) {
            LogUtils.debug(ContactsActivity.TAG, "map key : " + key.toString());
            // A title that is not in LetterListView.LETTERS has no key here, so its contacts are
            // not added to this.contacts.
            List<LocalContactInfo> tmp = contactsMap.get(key);
            if (null != tmp) {
                // Within each lettered group, contacts the server knows about move behind those it
                // does not; the group list is reordered in place and then appended.
                List<LocalContactInfo> tmp2 = moveExistingToEnd(tmp);
                this.contacts.addAll(tmp2);
            }
        }

        // 生成联系人列表时就生成字母位置索引
        activity.telsInCircleMap = new HashMap<String, Integer>();
        for (int i = 0; i < this.contacts.size(); i++) {
            LogUtils.debug(ContactsActivity.TAG, "name : "
                    + ((LocalContactInfo) this.contacts.get(i)).name + ", sortkey : "
                    + ((LocalContactInfo) this.contacts.get(i)).sortKey);
            String currentAlpha = activity.getSectionTitle((LocalContactInfo) this.contacts.get(i), contactStatusMap);
            // Row 0 is compared against a single space, so its title is recorded unless that title
            // is itself a single space.
            String previewAlpha = ((i - 1) >= 0) ? activity
                    .getSectionTitle((LocalContactInfo) this.contacts.get(i - 1), contactStatusMap) : " ";
            // 当前字母与上一个不一样时，记录该字母的起始位置
            if (!previewAlpha.equals(currentAlpha)) {
                LogUtils.info(ContactsActivity.TAG, "currentAlpha : "
                        + currentAlpha + " position : " + i);
                activity.telsInCircleMap.put(currentAlpha, i);
            }
        }
    }

    // 对于每个letter的list，把已经存在的用户，移到它的最后。
    private List<LocalContactInfo> moveExistingToEnd(List<LocalContactInfo> contacts) {
        List<LocalContactInfo> existContactsUser = new ArrayList<LocalContactInfo>();
        for (Iterator<LocalContactInfo> iter = contacts.iterator(); iter
                .hasNext();) {
            LocalContactInfo elem = iter.next();
            if (contactStatusMap.containsKey(elem.tel)) {
                iter.remove();
                existContactsUser.add(elem);
            }
        }

        // The original relative order is kept inside both the unknown part and the moved part.
        contacts.addAll(existContactsUser);
        return contacts;
    }

    @Override
    public int getCount() {
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A new row inflates the layout once and caches its views in a ViewHolder tag. Recycled
        // rows reuse the holder and the click listener attached here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contacts_list_item, null);
            viewHolder = new ViewHolder(this);
            viewHolder.alphaView = (TextView) convertView
                    .findViewById(R.id.alpha);

            viewHolder.iconView = (RoundedImageView) convertView
                    .findViewById(R.id.icon_imageView);

            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.name);
            viewHolder.numberView = (TextView) convertView
                    .findViewById(R.id.number);

            viewHolder.actionButton = (Button) convertView
                    .findViewById(R.id.add_or_request_button);

            // A single listener per row view works because the button's tag is reset to the
            // current position on every bind.
            viewHolder.actionButton.setOnClickListener(new InviteButtonListener(this));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Resources resource = activity.getResources();

        LocalContactInfo contact = (LocalContactInfo) contacts.get(position);

        viewHolder.nameView.setText(contact.name);
        viewHolder.numberView.setText(contact.tel);
        // InviteButtonListener reads this tag to find which contact the button belongs to.
        viewHolder.actionButton.setTag(position);

        if (contactStatusMap != null && contactStatusMap.containsKey(contact.tel)) {
            ContactStatus status = (ContactStatus) contactStatusMap
                    .get(contact.tel);

            // Status 1 shows a disabled "已添加" button with no background, so the listener never
            // sees that label. Any other status for a known tel falls to the "添加" branch.
            if (status != null && status.status == 1) { // 已添加到圈中的用户
                int ontWhiteText = resource.getColor(R.color.add_member_btn_gray);

                viewHolder.actionButton.setText("已添加");
                viewHolder.actionButton.setTextColor(ontWhiteText);

                // The looked-up url is cached on the shared ContactStatus, so later binds skip the
                // DAO while it stays non-null. An empty result shows the default icon.
                if (status.headerPicUrl == null) { // 从db取一下头像
                    status.headerPicUrl = InstanceFactory.createInstance(UserDao.class)
                            .findHeaderPicUrl(status.userId);
                }
                if (!TextUtils.isEmpty(status.headerPicUrl)) {
                    ImageLoader2.getInstance(activity).displayWithLoading(
                            activity, viewHolder.iconView,
                            status.headerPicUrl);
                } else {
                    viewHolder.iconView.setImageResource(R.drawable.user_icon_1);
                }
                viewHolder.actionButton.setBackgroundDrawable(null);
                viewHolder.actionButton.setEnabled(false);
            } else { // MCApp注册，但没有加入该圈
                ColorStateList color = resource
                        .getColorStateList(R.color.add_member_red_to_whit_text);
                viewHolder.actionButton.setText("添加");
                viewHolder.actionButton.setTextColor(color);
                if (status.headerPicUrl == null) {
                    status.headerPicUrl = InstanceFactory.createInstance(UserDao.class)
                            .findHeaderPicUrl(status.userId);
                }
                if (!TextUtils.isEmpty(status.headerPicUrl)) {
                    ImageLoader2.getInstance(activity).displayWithLoading(
                            activity, viewHolder.iconView,
                            status.headerPicUrl);
                } else {
                    viewHolder.iconView.setImageResource(R.drawable.user_icon_1);
                }
                viewHolder.actionButton
                        .setBackgroundResource(R.drawable.contact_add_user_selector);
                viewHolder.actionButton.setEnabled(true);
            }
        } else { // 没有注册该MCApp
            // A tel with no map entry gets the "邀请" label, which InviteButtonListener turns into a
            // server invite followed by the SMS composer.
            ColorStateList color = resource
                    .getColorStateList(R.color.add_member_green_to_white_text);
            viewHolder.actionButton.setText("邀请");
            viewHolder.actionButton.setTextColor(color);

            // Recycled rows can carry a loaded avatar, so the default icon is always set here.
            viewHolder.iconView.setImageResource(R.drawable.user_icon_1);

            viewHolder.actionButton
                    .setBackgroundResource(R.drawable.contact_invite_user_selector);
            viewHolder.actionButton.setEnabled(true);
        }

        // The header rule matches the index map: a header shows only when the title differs from
        // the previous row's, so header rows and telsInCircleMap positions line up.
        String currentStr = activity.getSectionTitle((LocalContactInfo) contacts.get(position), contactStatusMap);
        String previewStr = ((position - 1) >= 0) ? activity
                .getSectionTitle((LocalContactInfo) contacts.get(position - 1), contactStatusMap) : " ";
        // 与上一项分类不同时显示分类字母
        if (!previewStr.equals(currentStr)) {
            viewHolder.alphaView.setVisibility(View.VISIBLE);
            viewHolder.alphaView.setText(currentStr);
        } else {
            viewHolder.alphaView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
