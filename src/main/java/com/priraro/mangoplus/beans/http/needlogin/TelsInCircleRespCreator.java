/*
 * Parcelable creator that rebuilds tel-in-circle results from a Parcel. createFromParcel hands off
 * to readTelsResp, which reads tel, user_id and status in that order; the writer must write them
 * in the same order, or the values land in the wrong fields. newArray returns a typed array of the
 * requested size with null entries.
 */
package com.priraro.mangoplus.beans.http.needlogin;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 从 Parcel 读取 TelsInCircleResp
 */
final class TelsInCircleRespCreator implements Parcelable.Creator {
    public MPCircleCheckTelsInCircleResp.TelsInCircleResp readTelsResp(Parcel source) {
        MPCircleCheckTelsInCircleResp.TelsInCircleResp tisResp = new MPCircleCheckTelsInCircleResp.TelsInCircleResp();
        tisResp.tel = source.readString();
        tisResp.user_id = source.readString();
        tisResp.status = source.readInt();
        return tisResp;
    }

    public MPCircleCheckTelsInCircleResp.TelsInCircleResp[] newTelsArray(int size) {
        return new MPCircleCheckTelsInCircleResp.TelsInCircleResp[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return readTelsResp(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newTelsArray(size);
    }

}
