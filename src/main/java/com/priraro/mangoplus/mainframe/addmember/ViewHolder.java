/*
 * Caches one list row's views in the row's tag, so a recycled row can be rebound without looking
 * its children up again.
 */
package com.priraro.mangoplus.mainframe.addmember;

import android.widget.Button;
import android.widget.TextView;

import com.priraro.mangoplus.ui.RoundedImageView;

class ViewHolder {

    /**
     * 分类字母标题
     */
    TextView alphaView;

    /**
     * 联系人头像
     */
    RoundedImageView iconView;

    /**
     * ViewHolder手机联系人名字
     */
    TextView nameView;

    /**
     * ViewHolder手机联系人号码
     */
    TextView numberView;

    /**
     * ViewHolder添加或邀请按钮
     */
    Button actionButton;

    /**
     * Reference to the adapter that created this holder; nothing in the holder reads it.
     */
    final ContactsAdapter adapter;

    ViewHolder(final ContactsAdapter adapter) {

        this.adapter = adapter;
    }
}
