/*
 * Events reported to the host app: login success with token, status and User, login failure,
 * logout, billing results and user changes.
 */
package vn.pelsabex.sdk;

import vn.pelsabex.sdk.model.User;

public interface PelsaBexCallback {
    void onLoginSuccess(String accessToken, int status, User user);
    void onLoginFailure(String errorMessage, int errorCode);
    void onLogout();
    void onWebBillingResult(String itemId, int price);
    void onGGBillingResult(boolean isSuccess, String sku);
    void onUserInfoChange(User user);
}
