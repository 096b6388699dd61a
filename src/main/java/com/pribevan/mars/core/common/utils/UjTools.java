package com.pribevan.mars.core.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.webkit.CookieManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.cast.MarsPrefs;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers of the SDK: resources by name, toasts, the SDK language, format checks and
 * hashes. Resource lookups need MarsMain to hold the game's activity.
 */
public final class UjTools {
    /**
     * SDK language ids (the game engine's language numbers): 6 Chinese, 10 English, 22 Japanese,
     * 23 Korean, 40 simplified Chinese, 41 traditional Chinese.
     */
    public static final int LANGUAGE_CHINESE = 6;
    public static final int LANGUAGE_ENGLISH = 10;
    public static final int LANGUAGE_JAPANESE = 22;
    public static final int LANGUAGE_KOREAN = 23;
    public static final int LANGUAGE_CHINESE_SIMPLIFIED = 40;
    public static final int LANGUAGE_CHINESE_TRADITIONAL = 41;

    /** -1 until set or read from the stored value or the device locale. */
    private static int sdkLanguage = -1;

    private UjTools() {}

    private static Context context() {
        return MarsMain.Instance().GetContext();
    }

    /**
     * Id of the resource of that type and name in the app's package; 0 when there is none.
     */
    public static int GetResourceId(String type, String name) {
        Context ctx = context();
        if (ctx == null || name == null) {
            UjLog.LogErr("GetResourceId before MarsMain.Init: " + type + "/" + name);
            return 0;
        }
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    /**
     * The string resource of that name; "" when it does not exist.
     */
    public static String GetStringResource(String name) {
        int id = GetResourceId("string", name);
        if (id == 0) {
            UjLog.LogErr("String resource not found: " + name);
            return "";
        }
        return context().getResources().getString(id);
    }

    /**
     * The integer resource of that name; 0 when it does not exist.
     */
    public static int GetIntResource(String name) {
        int id = GetResourceId("integer", name);
        if (id == 0) {
            UjLog.LogErr("Integer resource not found: " + name);
            return 0;
        }
        return context().getResources().getInteger(id);
    }

    /**
     * The drawable of that name; null when it does not exist.
     */
    public static Drawable GetImageResource(String name) {
        int id = GetResourceId("drawable", name);
        if (id == 0) {
            UjLog.LogErr("Drawable resource not found: " + name);
            return null;
        }
        return ContextCompat.getDrawable(context(), id);
    }

    /**
     * Shows a short toast from any thread.
     */
    public static void SafeToast(final String message) {
        final Context ctx = context();
        if (ctx == null) {
            UjLog.LogWarn("SafeToast before MarsMain.Init: " + message);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The language set by SetSDKLanguage, else the stored one, else the device's.
     */
    public static int GetSDKLanguage() {
        if (sdkLanguage == -1) {
            int stored = (context() == null) ? -1 : MarsPrefs.Instance().getInt("Mars_SDKLanguage", -1);
            sdkLanguage = (stored != -1) ? stored : LanguageFromLocale(Locale.getDefault());
        }
        return sdkLanguage;
    }

    /**
     * Makes language the SDK's language and applies its locale to the activity's resources, so
     * by-name lookups give its strings. save keeps it for later starts.
     */
    public static void SetSDKLanguage(int language, boolean save) {
        sdkLanguage = language;
        Context ctx = context();
        if (ctx == null) {
            return;
        }
        if (save) {
            MarsPrefs.Instance().setInt("Mars_SDKLanguage", language);
        }
        Locale locale = Locale.forLanguageTag(LanguageCodeConverter(language));
        Resources resources = ctx.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        if (locale.equals(config.locale)) {
            return;
        }
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Language tag of an SDK language id; English for the ids it does not know.
     */
    public static String LanguageCodeConverter(int language) {
        switch (language) {
            case LANGUAGE_JAPANESE:
                return "ja";
            case LANGUAGE_KOREAN:
                return "ko";
            case LANGUAGE_CHINESE_SIMPLIFIED:
                return "zh-CN";
            case LANGUAGE_CHINESE:
            case LANGUAGE_CHINESE_TRADITIONAL:
                return "zh-TW";
            default:
                return "en";
        }
    }

    static int LanguageFromLocale(Locale locale) {
        String language = locale.getLanguage();
        if (language.equals("ja")) {
            return LANGUAGE_JAPANESE;
        }
        if (language.equals("ko")) {
            return LANGUAGE_KOREAN;
        }
        if (language.equals("zh")) {
            String country = locale.getCountry();
            boolean traditional = country.equals("TW") || country.equals("HK") || country.equals("MO") || "Hant".equals(locale.getScript());
            return traditional ? LANGUAGE_CHINESE_TRADITIONAL : LANGUAGE_CHINESE_SIMPLIFIED;
        }
        return LANGUAGE_ENGLISH;
    }

    /**
     * The company whose terms apply ("uj" or "up"), from the string resource "Company".
     */
    public static String GetSDKCompany() {
        return GetStringResource("Company");
    }

    public static long GetSystemSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * From Android 11 apps only reach their own files in external storage.
     */
    public static boolean IsUseScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * The terms agreement is asked when the integer resource "EnableAskUserRule" is not 0.
     */
    public static boolean IsAskUserRuleEnabled() {
        return GetIntResource("EnableAskUserRule") != 0;
    }

    /**
     * The privacy agreement is asked with the terms when bit 2 of "AskUserRuleCheckOption"
     * (1 terms, 2 privacy) is set.
     */
    public static boolean IsAskPrivacyEnabled() {
        if (!IsAskUserRuleEnabled()) {
            return false;
        }
        try {
            return (Integer.parseInt(GetStringResource("AskUserRuleCheckOption").trim()) & 2) != 0;
        } catch (NumberFormatException e) {
            UjLog.LogErr("AskUserRuleCheckOption is not a number");
            return false;
        }
    }

    /** Player ids are 1 to 32 letters or digits. */
    public static boolean CheckPlayerIdFormat(String playerId) {
        return playerId != null && playerId.matches("[A-Za-z0-9]{1,32}");
    }

    /** Passwords are 6 to 20 letters or digits. */
    public static boolean CheckPasswordFormat(String password) {
        return password != null && password.matches("[A-Za-z0-9]{6,20}");
    }

    public static boolean IsEmailAddress(String address) {
        return address != null && Patterns.EMAIL_ADDRESS.matcher(address).matches();
    }

    public static void RemoveAllCookie() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } catch (Exception e) {
            UjLog.LogErr(UjTools.class.getSimpleName(), e);
        }
    }

    /**
     * "UserRule" or "PrivacyPolicy" URL for the SDK language; "" for other keys.
     */
    public static String GetMarsSettingWithSDKLanguage(String key) {
        if ("UserRule".equals(key)) {
            return MarsPrefs.Instance().getUserRule(GetSDKLanguage());
        }
        if ("PrivacyPolicy".equals(key)) {
            return MarsPrefs.Instance().getPrivacyPolicy(GetSDKLanguage());
        }
        UjLog.LogErr("GetMarsSettingWithSDKLanguage, unknown key: " + key);
        return "";
    }

    /**
     * Keyed hash of data as lower-case hex, e.g. algorithm "HmacSHA256"; "" when the algorithm
     * is unknown.
     */
    public static String Hash_Hmac(String algorithm, String data, String key) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
            return toHex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            UjLog.LogErr(UjTools.class.getSimpleName(), e);
            return "";
        }
    }

    /** SHA-256 of the text as lower-case hex. */
    public static String getSHA256(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            UjLog.LogErr(UjTools.class.getSimpleName(), e);
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2) of the activity. */
    public static int getOrientation() {
        Context ctx = context();
        if (ctx == null) {
            return Configuration.ORIENTATION_UNDEFINED;
        }
        return ctx.getResources().getConfiguration().orientation;
    }

    public static boolean CheckNetworkConnection() {
        Context ctx = context();
        if (ctx == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
