/*
 * IOException whose message is always the same fixed text, whatever caused it.
 */
package vn.pelsabex.sdk.rest.exception;

import java.io.IOException;

public class NoConnectivityException extends IOException {

    @Override
    public String getMessage() {
        return "Không có kết nối mạng";
    }
}
