/*
 * Logs a message at error level under a fixed tag.
 */
package vn.pelsabex.sdk.util;

import android.util.Log;

public class MyLog {


    public static void log(String message){
        Log.e("stk", message);
    }
}
