package com.aliyun.mbaas.oss.callback;

/**
 * Callback for string data retrieved from
 * the Open Storage Service.
 */
public abstract class OSSStringCallback extends
        OSSDataCallback {

    /**
     * Raw bytes are ignored here. Results arrive through onStringResult instead.
     */
    @Override
    public void onDataReceived(String identifier, byte[] data) {
        // Does nothing, implements parent abstract
    }

    public abstract void onStringResult(String identifier,
                                        String value);

}
