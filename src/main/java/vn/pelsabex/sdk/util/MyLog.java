package vn.pelsabex.sdk.util;

import android.util.Log;

public class MyLog {


    public static void log(String tag){
        Log.e("stk", tag);
    }
}
