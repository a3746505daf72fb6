/*
 * Holds the views of one avatar cell so the list adapter can find them once per inflated view and
 * reuse them through the view's tag.
 */
package com.priraro.mangoplus.location;

import android.widget.ImageView;
import android.widget.TextView;

import com.priraro.mangoplus.ui.RoundedImageView;

public class MemberItemHolder {
    public RoundedImageView headImage;
    public TextView nameText;
    public TextView shadowText;
    public ImageView envelopeView;

    /**
     * Kept from the constructor but not read by any shown code.
     */
    final MapFragment mapFragment;

    public MemberItemHolder(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }
}
