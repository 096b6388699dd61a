package vn.pelsabex.sdk.model;

/**
 * The answer to RestAPI.settings: {code, message, data: ESConfig}.
 */
public class SettingResponse {
    private int code;
    private String message;
    private ESConfig data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ESConfig getData() {
        return data;
    }
}
