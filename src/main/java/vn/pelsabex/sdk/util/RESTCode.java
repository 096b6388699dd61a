/*
 * Numeric result codes, mostly HTTP statuses, plus two token codes 800 and 801.
 */
package vn.pelsabex.sdk.util;

public class RESTCode {
    public static int SUCCESS = 200;
    public static int INVALID_ACCESS_TOKEN = 800;
    public static int INVALID_REFRESH_TOKEN = 801;
    public static int USER_LOCKED = 403;
    public static int SERVER_ERROR = 500;
}
