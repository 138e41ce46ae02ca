/*
 * Each method becomes a form-encoded POST to its path, relative to the Retrofit base URL. Each
 * argument is sent under the field name in its annotation, so renaming a Java parameter changes
 * nothing on the wire. Answers are parsed into ApiResult, typed with LoginData for the login and
 * register calls.
 */
package app.net;

import app.model.ApiResult;
import app.model.LoginData;

import retrofit2.Call;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The SDK server's calls; each is a form POST whose fields are the ones its caller signs.
 */
public interface ApiService {

    /**
     * The only call here without a sign field.
     */
    @FormUrlEncoded
    @POST("rest/v2/init")
    Call<ApiResult<Object>> init(@Field("app_id") String appId, @Field("device_type") String deviceType,
                                @Field("version") String version, @Field("sdk_version") String sdkVersion);

    /**
     * Sends no app_id; it carries a token, the device id, uaid and an FCM token instead.
     */
    @FormUrlEncoded
    @POST("rest/v2/autoLogin")
    Call<ApiResult<Object>> autoLogin(@Field("token") String token, @Field("dv_id") String deviceId,
                                     @Field("uaid") String uaid, @Field("sign") String sign,
                                     @Field("fcm_token") String fcmToken);

    /**
     * A guest login keyed by app, device and uaid alone, with no account or password.
     */
    @FormUrlEncoded
    @POST("rest/v2/visitorLogin")
    Call<ApiResult<LoginData>> visitorLogin(@Field("app_id") String appId, @Field("device_id") String deviceId,
                                           @Field("uaid") String uaid, @Field("sign") String sign);

    /**
     * Registers an external profile by account, name and email, with no password field.
     */
    @FormUrlEncoded
    @POST("rest/v2/accountRegister")
    Call<ApiResult<LoginData>> accountRegister(@Field("account") String account, @Field("device_type") String deviceType,
                                              @Field("email") String email, @Field("name") String name,
                                              @Field("app_id") String appId, @Field("uaid") String uaid,
                                              @Field("sign") String sign);

    @FormUrlEncoded
    @POST("rest/v2/login")
    Call<ApiResult<LoginData>> login(@Field("app_id") String appId, @Field("account") String account,
                                    @Field("password") String password, @Field("sign") String sign);

    /**
     * Sends both password and confirm_password, so the two can be compared on the server side.
     */
    @FormUrlEncoded
    @POST("rest/v2/register")
    Call<ApiResult<LoginData>> register(@Field("app_id") String appId, @Field("account") String account,
                                       @Field("password") String password,
                                       @Field("confirm_password") String confirmPassword,
                                       @Field("email") String email, @Field("device_id") String deviceId,
                                       @Field("uaid") String uaid, @Field("sign") String sign);

    /**
     * Uses the raw ApiResult type, which is the type SimpleCallback accepts.
     */
    @FormUrlEncoded
    @POST("rest/v2/findPassword")
    Call<ApiResult> findPassword(@Field("email") String email, @Field("sign") String sign);

    /**
     * The event's data travels as a single string field.
     */
    @FormUrlEncoded
    @POST("rest/v2/trackEvent")
    Call<ApiResult> trackEvent(@Field("event") String event, @Field("data") String data, @Field("sign") String sign);

    /**
     * The annotation strings, including occured_time and s, are the names the server receives, so
     * they must stay exactly as written.
     */
    @FormUrlEncoded
    @POST("rest/v2/pay/log")
    Call<ApiResult> uploadPayLog(@Field("originalJson") String originalJson, @Field("signatures") String signatures,
                                @Field("order_id") String orderId, @Field("error_detail") String errorDetail,
                                @Field("occured_time") String occuredTime, @Field("s") String sdkVersion,
                                @Field("app_id") String appId, @Field("sign") String sign);
}
