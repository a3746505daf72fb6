package com.aliyun.mbaas.oss.callback;

/**
 * Callback for data retrieved from the
 * Open Storage Service.
 */
public abstract class OSSDataCallback extends
        OSSBaseCallback {

    /**
     * Callback for when the data has been received
     * from the Open Storage Service
     *
     * @param data       Byte array containing requested data
     */
    public abstract void onDataReceived(String identifier,
                                        byte[] data);

}
