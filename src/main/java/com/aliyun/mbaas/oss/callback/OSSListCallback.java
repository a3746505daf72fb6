package com.aliyun.mbaas.oss.callback;

import java.util.List;

/**
 * Callback for list operations
 */
public abstract class OSSListCallback extends
        OSSBaseCallback {

    /**
     * The list that is returned from a successful
     * list operation.
     */
    public abstract void onListResult(String identifier,
                                      List list);
}
