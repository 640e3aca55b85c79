/*
 * Retrofit service for app-wide calls, built with ApiManager.createService as AboutAppActivity
 * does. It covers the version check, login by WeChat or by SMS code, a start-app notification and
 * a multi-image upload. Each method returns a Call that the caller must enqueue or execute.
 */
package com.zenbelor.epin.api;

import com.zenbelor.epin.bean.LoginResult;
import com.zenbelor.epin.bean.VersionInfoBean;
import com.zenbelor.epin.bean.WechatLoginCommitInfo;
import com.zenbelor.epin.common.PicResult;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface AppApi {

    /**
     * Both arguments go out as query parameters; the reply's update flag tells the caller whether
     * a newer release exists.
     */
    @GET("/versions/android/latest/")
    Call<VersionInfoBean> getLatestVersion(@Query("version_code") int versionCode,
                                           @Query("current_version") String currentVersion);

    @POST("/authentications/weixin/")
    Call<LoginResult> loginWithWechat(@Body WechatLoginCommitInfo wechatLoginCommitInfo);


    @POST("/wechat/ad/actions/start-app/")
    Call<ResponseBody> startApp();

    /**
     * Form-encoded, so the phone number is sent as the phone_number form field rather than as
     * JSON.
     */
    @FormUrlEncoded
    @POST("/sms/code/")
    Call<ResponseBody> sendSmsCode(@Field("phone_number") String phone);

    /**
     * Both fields go in one form body; the code is the one requested through sendSmsCode.
     */
    @FormUrlEncoded
    @POST("/authentications/")
    Call<LoginResult> loginWithSmsCode(@Field("phone_number") String phone,
                                       @Field("sms_code") String smsCode);

    /**
     * Each multipart part carries one file; the server returns a list of PicResult for the upload.
     */
    @Multipart
    @POST("/images/multiple/")
    Call<ArrayList<PicResult>> uploadImages(@Part List<MultipartBody.Part> files);

}
