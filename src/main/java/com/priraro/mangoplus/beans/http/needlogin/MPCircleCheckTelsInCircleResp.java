package com.priraro.mangoplus.beans.http.needlogin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 检查手机号是否在圈圈中的回复结构体
 */
public class MPCircleCheckTelsInCircleResp {
    /**
     * One entry per phone number the server knows; stays null until filled.
     */
    public List<TelsInCircleResp> tel_in_circle_status_list;

    /**
     * A phone number, the user it belongs to and its status in the circle (1 = already added).
     */
    public static class TelsInCircleResp implements Parcelable {
        public static final Parcelable.Creator CREATOR = new TelsInCircleRespCreator();

        public String tel;
        public String user_id;
        public int status;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes tel, user_id, then status, the order TelsInCircleRespCreator reads.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(tel);
            dest.writeString(user_id);
            dest.writeInt(status);
        }
    }
}
