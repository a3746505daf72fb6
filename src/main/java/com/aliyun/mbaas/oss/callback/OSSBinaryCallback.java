package com.aliyun.mbaas.oss.callback;

/**
 * Callback for binary data retrieved from the
 * Open Storage Service.
 */
public abstract class OSSBinaryCallback extends OSSDataCallback {

}
