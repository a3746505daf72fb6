// Stand-in for the Aliyun OSS SDK's OSSException, the one class of that SDK the code names
// (the parameter of OSSBaseCallback.onFailure).
package com.aliyun.mbaas.oss.model;

public class OSSException extends Exception {
    public OSSException(String message) {
        super(message);
    }
}
