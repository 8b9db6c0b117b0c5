/*
 * Declares the backend calls as a Retrofit interface: each method only builds a Call for a POST to
 * its path, resolved against the base URL the Retrofit instance was built with, and nothing is
 * sent until the caller runs execute or enqueue on that Call. Most operations come in two shapes:
 * a form-encoded one, and one whose path ends in RN that takes a bean or header instead. Both
 * shapes decode into the response type named in the Call. A Call runs only once, so a retry needs
 * clone or a fresh call.
 */
package com.lorriria.sdk.http;

import com.lorriria.driverlibrary.bean.AccountBean;
import com.lorriria.driverlibrary.bean.ModoConfigBean;
import com.lorriria.sdk.bean.AddRoleLoginBean;
import com.lorriria.sdk.bean.AdjustInfoBean;
import com.lorriria.sdk.bean.CommonBean;
import com.lorriria.sdk.bean.ConfigBean;
import com.lorriria.sdk.bean.DeviceBean;
import com.lorriria.sdk.bean.GoogleInitModel;
import com.lorriria.sdk.bean.GoogleOrderInitBean;
import com.lorriria.sdk.bean.GoogleOrderModel;
import com.lorriria.sdk.bean.GooglePayModel;
import com.lorriria.sdk.bean.GooglePayUploadOrderBean;
import com.lorriria.sdk.bean.GooglePlayBean;
import com.lorriria.sdk.bean.LoginAppIdBean;
import com.lorriria.sdk.bean.ModoBaseJson;
import com.lorriria.sdk.bean.ModoUserinfo;
import com.lorriria.sdk.bean.OrderInitBean;
import com.lorriria.sdk.bean.OrderInitModel;
import com.lorriria.sdk.bean.ReportEventBean;
import com.lorriria.sdk.bean.RoleBean;
import com.lorriria.sdk.bean.TokenCheckModel;
import com.lorriria.sdk.bean.UploadPayOrderModel;
import com.lorriria.sdk.bean.VersionBean;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The SDK backend's requests. Separate values go as form fields, beans and prebuilt bodies as
 * JSON; a token handed in beside a bean goes as a header, any other value beside a body as a query
 * parameter. A null value is left out.
 */
public interface ModoLoginService {

    /**
     * Each field becomes one name=value pair of the form body, in parameter order; for example,
     * platform android and version 1.0 start the body as platform=android&version=1.0.
     */
    @FormUrlEncoded
    @POST("sendSms")
    Call<ModoBaseJson> sendSms(@Field("platform") String platform, @Field("version") String version,
                               @Field("phoneId") String phoneId, @Field("appId") String appId);

    // The area code comes already URL-encoded.
    @FormUrlEncoded
    @POST("loginByPhone")
    Call<ModoBaseJson<ModoUserinfo>> loginByPhone(@Field("platform") String platform, @Field("version") String version,
                                                  @Field("phone") String phone, @Field("password") String password,
                                                  @Field("smsCode") String smsCode, @Field(value = "areaCode", encoded = true) String areaCode,
                                                  @Field("clid") int clid);

    /**
     * The password goes out under the key password exactly as passed; nothing here encodes it.
     */
    @FormUrlEncoded
    @POST("registerByAccount")
    Call<ModoBaseJson<ModoUserinfo>> registerByAccount(@Field("platform") String platform, @Field("version") String version,
                                                       @Field("account") String account, @Field("password") String base64password,
                                                       @Field("email") String email, @Field("clid") int clid,
                                                       @Field("channel") String channel);

    /**
     * Sends the same fields in the same order as registerByAccount, but to a different path; clid
     * is a primitive int, so it is always sent, as clid=0 when the caller has none.
     */
    @FormUrlEncoded
    @POST("loginByAccount")
    Call<ModoBaseJson<ModoUserinfo>> loginByAccount(@Field("platform") String platform, @Field("version") String version,
                                                    @Field("account") String account, @Field("password") String base64password,
                                                    @Field("email") String email, @Field("clid") int clid,
                                                    @Field("channel") String channel);

    /**
     * deviceId is the only identifying value; a null deviceId is dropped, which leaves platform,
     * version, channel and clid.
     */
    @FormUrlEncoded
    @POST("anonymous")
    Call<ModoBaseJson<ModoUserinfo>> anonymous(@Field("platform") String platform, @Field("version") String version,
                                               @Field("channel") String channel, @Field("clid") int clid,
                                               @Field("deviceId") String deviceId);

    /**
     * Decodes straight into ModoConfigBean rather than the ModoBaseJson wrapper, and uses the key
     * game_id where other calls use appId.
     */
    @FormUrlEncoded
    @POST("queryConfig")
    Call<ModoConfigBean> queryConfig(@Field("platform") String platform, @Field("game_id") String game_id,
                                     @Field("version") String version, @Field("area") String area, @Field("clid") int clid);

    /**
     * The converter Retrofit was built with serialises the whole ConfigBean, so the bean's field
     * names, not any annotation here, decide the JSON keys.
     */
    @POST("queryConfigRN")
    Call<ModoConfigBean> queryConfigRN(@Body ConfigBean configBean);

    /**
     * The key is appid in lower case here, unlike appId in sendSms; keys are sent exactly as
     * written.
     */
    @FormUrlEncoded
    @POST("auth")
    Call<ModoBaseJson> auth(@Field("platform") String platform, @Field("version") String version,
                            @Field("modoId") String modoId, @Field("modoToken") String modoToken, @Field("appid") String appid);

    /**
     * extra is a single string field, so any structured extras must already be serialised by the
     * caller.
     */
    @FormUrlEncoded
    @POST("wxLogin")
    Call<ModoBaseJson<ModoUserinfo>> wxLogin(@Field("platform") String platform, @Field("version") String version,
                                             @Field("code") String code, @Field("userName") String userName,
                                             @Field("avatar") String avatar, @Field("openId") String openId,
                                             @Field("userId") String userId, @Field("extra") String extra, @Field("clid") int clid);

    /**
     * A RequestBody is passed through unchanged, with whatever content type the caller built it
     * with; no converter touches it.
     */
    @POST("fbLogin")
    Call<ModoBaseJson<ModoUserinfo>> fbLogin(@Body RequestBody body);

    // The caller's clid and the SDK's own clid both go.
    @FormUrlEncoded
    @POST("googleLogin")
    Call<ModoBaseJson<ModoUserinfo>> googleLogin(@Field("clid") String clid, @Field("platform") String platform,
                                                 @Field("version") String version, @Field("userId") String userId,
                                                 @Field("nickName") String nickName, @Field("accessToken") String accessToken,
                                                 @Field("extra") String extra, @Field("sdkClid") int sdkClid);

    /**
     * The token travels as a form field here but as a header in postDeviceRN; type is an int, so
     * it is always present.
     */
    @FormUrlEncoded
    @POST("postDevice")
    Call<ModoBaseJson> postDevice(@Field("channelId") String channelId, @Field("platform") String platform,
                                  @Field("version") String version, @Field("token") String token, @Field("type") int type,
                                  @Field("deviceId") String deviceId, @Field("deviceName") String deviceName);

    @POST("postDeviceRN")
    Call<ModoBaseJson> postDeviceRN(@Body DeviceBean deviceBean, @Header("token") String token);

    /**
     * serverId is a primitive int and always sent; the category key goes out spelled categroy, as
     * written.
     */
    @FormUrlEncoded
    @POST("addRole")
    Call<ModoBaseJson> addRole(@Field("channelId") String channelId, @Field("token") String token,
                               @Field("version") String version, @Field("serverId") int serverId,
                               @Field("categroy") String categroy, @Field("roleName") String roleName,
                               @Field("platform") String platform);

    /**
     * roleName is percent-encoded into the URL beside the JSON bean, so Red Fox goes as
     * ?roleName=Red%20Fox.
     */
    @POST("addRoleRN")
    Call<ModoBaseJson> addRoleRN(@Body RoleBean roleBean, @Query("roleName") String roleName);

    /**
     * Sends the same data as postDevice minus token and deviceName, so it needs no token.
     */
    @FormUrlEncoded
    @POST("deviceActive")
    Call<ModoBaseJson> deviceActive(@Field("channelId") String channelId, @Field("platform") String platform,
                                    @Field("version") String version, @Field("type") int type, @Field("deviceId") String deviceId);

    @POST("deviceActiveRN")
    Call<ModoBaseJson> deviceActiveRN(@Body DeviceBean deviceBean, @Header("token") String token);

    /**
     * Only appId and platform are sent; the result comes back as the data of a ModoBaseJson
     * wrapping GoogleInitModel.
     */
    @FormUrlEncoded
    @POST("googleInit")
    Call<ModoBaseJson<GoogleInitModel>> googleInit(@Field("appId") String appId, @Field("platform") String platform);

    /**
     * Takes the same ConfigBean body type as queryConfigRN.
     */
    @POST("googleInitRN")
    Call<ModoBaseJson<GoogleInitModel>> googleInitRN(@Body ConfigBean configBean);

    /**
     * Uses all three carriers in one request: a token header, an appId query parameter and a
     * caller-built body, as in POST googlePaySuccess?appId=123.
     */
    @POST("googlePaySuccess")
    Call<GooglePayModel> googlePaySuccess(@Header("token") String token, @Query("appId") String appId, @Body RequestBody body);

    @POST("googlePaySuccessRN")
    Call<GooglePayModel> googlePaySuccessRN(@Body GooglePlayBean googlePlayBean, @Header("token") String token);

    /**
     * The path string is used exactly as spelled; renaming the method does not change it, but
     * editing the string does.
     */
    @POST("uploadPayOrde")
    Call<UploadPayOrderModel> uploadPayOrde(@Body GooglePayUploadOrderBean bean, @Header("token") String token);

    /**
     * Sends no header or query parameter, so anything the server needs must be inside the
     * RequestBody.
     */
    @POST("paySuccess")
    Call<GooglePayModel> paySuccess(@Body RequestBody body);

    /**
     * productId and serverId are boxed Long, so a null drops them, while payType is an int and
     * always sent; the key Password keeps its capital P because keys go out as written.
     */
    @FormUrlEncoded
    @POST("orderInit")
    Call<OrderInitModel> orderInit(@Field("amount") String amount, @Field("client") String client,
                                   @Field("currency") String currency, @Field("game_id") String game_id,
                                   @Field("notify_url") String notify_url, @Field("productId") Long productId,
                                   @Field("Password") String Password, @Field("out_order_no") String out_order_no,
                                   @Field("product_name") String product_name, @Field("product_desc") String product_desc,
                                   @Field("product_period") String product_period, @Field("payType") int payType,
                                   @Field("serial") String serial, @Field("serverId") Long serverId,
                                   @Field("sign") String sign, @Field("sign_type") String sign_type,
                                   @Field("submit_time") String submit_time, @Field("uid") String uid,
                                   @Field("timeStamp") String timeStamp, @Field("token") String token);

    /**
     * The token moves from a form field in orderInit to a header here.
     */
    @POST("orderInitRN")
    Call<OrderInitModel> orderInitRN(@Body OrderInitBean orderInitBean, @Header("token") String token);

    /**
     * All three values, the token included, go as form fields.
     */
    @FormUrlEncoded
    @POST("googleOrderInit")
    Call<GoogleOrderModel> googleOrderInit(@Field("categroy") String categroy, @Field("channelId") String channelId,
                                           @Field("token") String token);

    @POST("googleOrderInitRN")
    Call<GoogleOrderModel> googleOrderInitRN(@Body GoogleOrderInitBean bean, @Header("token") String token);

    /**
     * countryCode is an Integer, so a null omits it, while clid is an int and always sent; clid 0
     * with a null countryCode gives token, appId, clid=0 and version only.
     */
    @FormUrlEncoded
    @POST("tokenCheck")
    Call<TokenCheckModel> tokenCheck(@Field("token") String token, @Field("appId") String appId, @Field("clid") int clid,
                                     @Field("version") String version, @Field("countryCode") Integer countryCode);

    /**
     * Still form-encoded despite the RN suffix; it differs from tokenCheck only by the added
     * platform field.
     */
    @FormUrlEncoded
    @POST("tokenCheckRN")
    Call<TokenCheckModel> tokenCheckRN(@Field("token") String token, @Field("platform") String platform,
                                       @Field("appId") String appId, @Field("clid") int clid,
                                       @Field("version") String version, @Field("countryCode") Integer countryCode);

    /**
     * fbBind, recordFbBind and querryFbBind all take prebuilt bodies, so their keys are fixed by
     * whoever builds the RequestBody.
     */
    @POST("fbBind")
    Call<ModoBaseJson> fbBind(@Body RequestBody body);

    @POST("recordFbBind")
    Call<ModoBaseJson> recordFbBind(@Body RequestBody body);

    @POST("querryFbBind")
    Call<ModoBaseJson> querryFbBind(@Body RequestBody body);

    /**
     * Has no body parameter, so the POST goes with an empty body and only the token header carries
     * data.
     */
    @POST("querryFbBindRN")
    Call<ModoBaseJson> querryFbBindRN(@Header("token") String token);

    @POST("getAccount")
    Call<ModoBaseJson> getAccount(@Body AccountBean accountBean, @Header("token") String token);

    @POST("addRoleLogin")
    Call<ModoBaseJson> addRoleLogin(@Body AddRoleLoginBean bean, @Header("token") String token);

    /**
     * The header is named modoToken rather than token, and the answer decodes as TokenCheckModel,
     * the same type tokenCheck returns.
     */
    @POST("loginByAppId")
    Call<TokenCheckModel> loginByAppId(@Body LoginAppIdBean bean, @Header("modoToken") String modoToken);

    /**
     * The whole log is one form field, so a JSON string is percent-encoded; {"a":1} goes as
     * content=%7B%22a%22%3A1%7D.
     */
    @FormUrlEncoded
    @POST("uploadClientLog")
    Call<ModoBaseJson> uploadClientLog(@Field("content") String content);

    /**
     * Sends the same single content field as uploadClientLog, but to its own path.
     */
    @FormUrlEncoded
    @POST("uploadLogcat")
    Call<ModoBaseJson> uploadLogcat(@Field("content") String content);

    @POST("queryMessageSwitch")
    Call<ModoBaseJson> queryMessageSwitch(@Body VersionBean versionBean);

    /**
     * Uses a header named clientToken, a different name from the token header used elsewhere.
     */
    @POST("queryAdjustInfo")
    Call<ModoBaseJson> queryAdjustInfo(@Body AdjustInfoBean bean, @Header("clientToken") String clientToken);

    @POST("commonReport")
    Call<ModoBaseJson> commonReport(@Body CommonBean commonBean);

    /**
     * flag rides in the query string; with a null flag the request has the same shape as
     * reportEventToSdk but still goes to reportEvent.
     */
    @POST("reportEvent")
    Call<ModoBaseJson> reportEvent(@Body ReportEventBean bean, @Query("flag") String flag);

    @POST("reportEventToSdk")
    Call<ModoBaseJson> reportEventToSdk(@Body ReportEventBean bean);
}
