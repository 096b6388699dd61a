/*
 * Holds one lazily built Retrofit service, shared by the whole app. Every call passes through an
 * OkHttp interceptor that checks connectivity first. init stores the application context and the
 * default base URL. setBaseUrl replaces the URL and drops the built service. getRestAPI builds the
 * service on first use with Gson conversion and RxJava Observables. The three methods share static
 * state and are synchronized, so the service is built once per base URL.
 */
package vn.pelsabex.sdk.rest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

import vn.pelsabex.sdk.R;
import vn.pelsabex.sdk.model.PurchaseResponse;
import vn.pelsabex.sdk.model.Register;
import vn.pelsabex.sdk.model.SettingResponse;
import vn.pelsabex.sdk.rest.exception.NoConnectivityException;

/**
 * The PelsaBex account server's REST API. The base URL is the string resource pelsabex_api_url,
 * read when the SDK starts (init); setBaseUrl points a run at another server.
 */
public class RestAPI {
    /**
     * It must be set, by init or by setBaseUrl, before the first getRestAPI. Retrofit rejects a
     * null base URL and needs a URL ending in "/".
     */
    private static String baseUrl;
    private static Context appContext;
    private static Service service;

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        // A URL set earlier with setBaseUrl is not overwritten by init.
        if (baseUrl == null) {
            baseUrl = context.getString(R.string.pelsabex_api_url);
        }
    }

    public static synchronized void setBaseUrl(String url) {
        baseUrl = url;
        // The next getRestAPI builds a new service. Service objects obtained earlier keep the old
        // URL.
        service = null;
    }

    public static synchronized Service getRestAPI() {
        if (service == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        // When this check fails, the call ends with NoConnectivityException and
                        // the request is not sent.
                        if (!isOnline()) {
                            throw new NoConnectivityException();
                        }
                        return chain.proceed(chain.request());
                    })
                    .build();
            // Endpoint paths below are relative, so each request goes to the base URL plus the
            // path, for example base + "login".
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(Service.class);
        }
        return service;
    }

    private static boolean isOnline() {
        // Before init there is no context, so every request passes the check.
        if (appContext == null) return true;
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || info.isConnected();
    }

    public interface Service {
        /**
         * Needs no Authorization header. The answer's data is an ESConfig.
         */
        @GET("settings")
        Observable<SettingResponse> settings(@Query("client_id") int clientId);

        /**
         * The caller passes the Authorization value whole. The answer is a Register holding the
         * current user.
         */
        @GET("user")
        Observable<Register> getUserInfo(@Header("Accept") String accept, @Header("Authorization") String authorization,
                                         @Query("lang") String lang, @Query("client_id") int clientId);

        /**
         * Trades the refresh token, together with the app's client id and secret, for a new
         * Register with new tokens.
         */
        @FormUrlEncoded
        @POST("token/refresh")
        Observable<Register> refreshTokenUser(@Field("refresh_token") String refreshToken, @Field("lang") String lang,
                                              @Field("client_id") int clientId, @Field("client_secret") String clientSecret);

        /**
         * Sends the order id, order data, game server id, player id and extra data for
         * verification. The answer is a PurchaseResponse.
         */
        @FormUrlEncoded
        @POST("payment/iap")
        Observable<PurchaseResponse> payItemIAP(@Header("Accept") String accept, @Header("Authorization") String authorization,
                                                @Field("order_id") String orderId, @Field("order_data") String orderData,
                                                @Field("lang") String lang, @Field("client_id") int clientId,
                                                @Field("server_id") String serverId, @Field("player_id") String playerId,
                                                @Field("extra_data") String extraData);

        /**
         * The web purchase names the app by package name and the player by role id. Its
         * PurchaseResponse data can carry a url.
         */
        @FormUrlEncoded
        @POST("payment/web")
        Observable<PurchaseResponse> webPurchase(@Header("Accept") String accept, @Header("Authorization") String authorization,
                                                 @Field("lang") String lang, @Field("package_name") String packageName,
                                                 @Field("client_id") int clientId, @Field("server_id") String serverId,
                                                 @Field("role_id") String roleId, @Field("extra_data") String extraData);

        /**
         * Sign-in by username and password. This and the other sign-in and register calls send
         * client_id and client_secret instead of a user token.
         */
        @FormUrlEncoded
        @POST("login")
        Observable<Register> sigin(@Field("username") String username, @Field("password") String password,
                                   @Field("lang") String lang, @Field("client_id") int clientId,
                                   @Field("client_secret") String clientSecret);

        /**
         * Signs in, or creates, the account tied to the device id.
         */
        @FormUrlEncoded
        @POST("login/device")
        Observable<Register> sigin_device(@Field("device_id") String deviceId, @Field("lang") String lang,
                                          @Field("client_id") int clientId, @Field("client_secret") String clientSecret);

        /**
         * Signs in with a token from a social provider, which is named in the provider field.
         */
        @FormUrlEncoded
        @POST("login/socialite")
        Observable<Register> siginSocialite(@Field("token") String token, @Field("provider") String provider,
                                            @Field("lang") String lang, @Field("client_id") int clientId,
                                            @Field("client_secret") String clientSecret);

        @FormUrlEncoded
        @POST("register")
        Observable<Register> register(@Field("username") String username, @Field("email") String email,
                                      @Field("password") String password, @Field("password_confirmation") String rePassword,
                                      @Field("lang") String lang, @Field("client_id") int clientId,
                                      @Field("client_secret") String clientSecret);

        /**
         * The longer registration, with full name, dates of birth, gender, phone and national id.
         */
        @FormUrlEncoded
        @POST("register/full")
        Observable<Register> registerFull(@Field("username") String username, @Field("email") String email,
                                          @Field("password") String password, @Field("password_confirmation") String rePassword,
                                          @Field("full_name") String fullName, @Field("dob") String dob,
                                          @Field("gender") int gender, @Field("birthday") String birthday,
                                          @Field("phone") String phone, @Field("national_id") String nationalId,
                                          @Field("lang") String lang, @Field("client_id") int clientId,
                                          @Field("client_secret") String clientSecret);

        /**
         * Not form-encoded: the caller builds the whole multipart body.
         */
        @POST("user/info")
        Observable<Register> changeInfo(@Header("Accept") String accept, @Header("Authorization") String authorization,
                                        @Body MultipartBody body);

        /**
         * Needs the current password as well as the new one.
         */
        @FormUrlEncoded
        @POST("user/password")
        Observable<Register> changePassword(@Header("Accept") String accept, @Header("Authorization") String authorization,
                                            @Field("old_password") String oldPassword, @Field("new_password") String newPassword);

        /**
         * Upgrades the signed-in device account, named by the Authorization header, to a username
         * account with a password and email.
         */
        @FormUrlEncoded
        @POST("user/upgrade")
        Observable<Register> setDeviceAcc(@Header("Accept") String accept, @Header("Authorization") String authorization,
                                          @Field("username") String username, @Field("password") String password,
                                          @Field("password_confirmation") String rePassword, @Field("email") String email,
                                          @Field("lang") String lang);
    }
}
