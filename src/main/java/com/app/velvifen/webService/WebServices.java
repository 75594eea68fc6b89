/*
 * Declares the Retrofit API: each method binds one WebLink path to a Call<ResponseBody>, so
 * replies arrive as raw bodies that callers must parse themselves. Most endpoints are form-encoded
 * POSTs that take a map of field names to values. The profile update is multipart, and the privacy
 * policy, terms and flag endpoints are GETs without parameters. No request is sent until a caller
 * executes or enqueues the returned Call.
 */
package com.app.velvifen.webService;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface WebServices {


    @FormUrlEncoded
    @POST(WebLink.LOGIN_URL)
    Call<ResponseBody> getLoginApi(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(WebLink.REGISTER_URL)
    Call<ResponseBody> getRegisterApi(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(WebLink.LOGOUT_URL)
    Call<ResponseBody> getlogout(@FieldMap Map<String, Object> params);

    @Multipart
    @POST(WebLink.UPDATE_PROFILE_URL)
    Call<ResponseBody> uploadFile(
            @Part("session_id") RequestBody session_id,
            @Part("firstname") RequestBody firstname,
            @Part("lastname") RequestBody lastname,
            @Part("password") RequestBody password,
            @Part MultipartBody.Part image
    );


    @FormUrlEncoded
    @POST(WebLink.Home_Page)
    Call<ResponseBody> gethomepageData(@FieldMap Map<String, Object> params);


    /**
     * These GET calls take no arguments, so each request is fixed entirely by its path.
     */
    @GET(WebLink.PRIVACY_POLICY_URL)
    Call<ResponseBody> getPrivacyPolicy();

    @GET(WebLink.TERMS_CONDITION_URL)
    Call<ResponseBody> getTermAndCondition();

    @GET(WebLink.flag_url)
    Call<ResponseBody> getFlag();


    @FormUrlEncoded
    @POST(WebLink.SEARCH_WALLPAPER)
    Call<ResponseBody> searchFilter(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(WebLink.random_wallpapers)
    Call<ResponseBody> getRandomImages(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(WebLink.free_wallpaper)
    Call<ResponseBody> get_free_wallpapers(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(WebLink.live_wallpapers)
    Call<ResponseBody> get_live_wallpapers(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(WebLink.password_reset)
    Call<ResponseBody> resetPassword(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(WebLink.SOCIAL_LOGIN)
    Call<ResponseBody> getSocialLogin(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(WebLink.check_social)
    Call<ResponseBody> getCheckSocial(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(WebLink.categories)
    Call<ResponseBody> get_categories(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(WebLink.category_wallpaper)
    Call<ResponseBody> get_category_wallpaper(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(WebLink.paymentFlagUpdate)
    Call<ResponseBody> updateUserStatus(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(WebLink.PAYMENT_URL)
    Call<ResponseBody> payApi(@FieldMap Map<String, Object> params);

    /**
     * AddFavoriteListReqestVo and DownloadHitRequestVo hold session_id and wallpaper_id, but these
     * methods accept only a map, so such an object must be turned into map entries before the
     * call.
     */
    @FormUrlEncoded
    @POST(WebLink.setInfavorite)
    Call<ResponseBody> setfavorite(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(WebLink.getfavorite)
    Call<ResponseBody> getfavoritelist(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(WebLink.setDownloadImage)
    Call<ResponseBody> setDownloadedImages(@FieldMap Map<String, Object> params);


    @FormUrlEncoded
    @POST(WebLink.settings)
    Call<ResponseBody> get_settings(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(WebLink.settings_update)
    Call<ResponseBody> get_settings_update(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST(WebLink.top_pics)
    Call<ResponseBody> get_topPicks(@FieldMap Map<String, Object> params);

}
