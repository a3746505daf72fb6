/*
 * Holds the four cells of one member row, each with a picture, a badge and a name, found once at
 * inflation so bindCell can fill them from the view tag.
 */
package com.priraro.mangoplus.singlechat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priraro.mangoplus.R;

/**
 * 行信息持有类
 */
public class ItemsRowHolder {

    final SingleChatCircleInfoActivity activity;

    /**
     * The picture is each cell's click target, whether the cell shows a member, add, remove or
     * blank.
     */
    ImageView image1;
    ImageView image2;
    ImageView image3;
    ImageView image4;
    /**
     * Shows the founder icon or the delete icon; hidden on add, remove and blank cells.
     */
    ImageView deleteImage1;
    ImageView deleteImage2;
    ImageView deleteImage3;
    ImageView deleteImage4;
    /**
     * Member nickname, set to empty for non-member cells.
     */
    TextView name1;
    TextView name2;
    TextView name3;
    TextView name4;

    public ItemsRowHolder(SingleChatCircleInfoActivity activity, View view) {
        this.activity = activity;
        image1 = (ImageView) view.findViewById(R.id.image_src_1);
        image2 = (ImageView) view.findViewById(R.id.image_src_2);
        image3 = (ImageView) view.findViewById(R.id.image_src_3);
        image4 = (ImageView) view.findViewById(R.id.image_src_4);

        deleteImage1 = (ImageView) view.findViewById(R.id.image_del_1);
        deleteImage2 = (ImageView) view.findViewById(R.id.image_del_2);
        deleteImage3 = (ImageView) view.findViewById(R.id.image_del_3);
        deleteImage4 = (ImageView) view.findViewById(R.id.image_del_4);

        name1 = (TextView) view.findViewById(R.id.name_1);
        name2 = (TextView) view.findViewById(R.id.name_2);
        name3 = (TextView) view.findViewById(R.id.name_3);
        name4 = (TextView) view.findViewById(R.id.name_4);
    }
}
