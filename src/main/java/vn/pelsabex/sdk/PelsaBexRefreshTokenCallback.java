/*
 * Single-method listener that onRefreshToken hands a Register object.
 */
package vn.pelsabex.sdk;

import vn.pelsabex.sdk.model.Register;

public interface PelsaBexRefreshTokenCallback {
    void onRefreshToken(Register register);
}
