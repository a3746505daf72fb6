package com.aliyun.mbaas.oss.callback;

import com.aliyun.mbaas.oss.model.OSSException;

/**
 * This forms the base of all callbacks.
 */
public abstract class OSSBaseCallback {

    /**
     * Callback for progress of any operation
     */
    public abstract void onProgress(int totalProgress,
                                    int currentProgress);

    /**
     * Callback when any operation has failed
     */
    public abstract void onFailure(OSSException ossException);

}
