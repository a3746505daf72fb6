/*
 * Results SdkLogin.login reports: success, one method per failed pre-check, or a failure with a
 * message.
 */
package com.priraro.mangoplus.login;

public interface LoginCallback {
    void onSuccess();
    void onNetworkUnavailable();
    void onAccountEmpty();
    void onAccountInvalid();
    void onPasswordEmpty();
    void onFailure(String msg);
}
