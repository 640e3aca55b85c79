/*
 * Retrofit service for the user's profile and personal maps. It reads and updates profile fields
 * and lists the user's map titles. It also creates, reads, updates, copies, deletes, favorites and
 * shares maps and their points, and fetches common templates and submits feedback. Each
 * {placeholder} in a path must match the name in its @Path annotation, since Retrofit fills the
 * segment by that name. Profile fields use different encodings: avatar is multipart, birthday and
 * nickname are form fields, and gender is a JSON body. Map ids are int in some methods and String
 * in others, which callers must follow.
 */
package com.zenbelor.epin.api;

import com.zenbelor.epin.bean.CommitShowRouteBean;
import com.zenbelor.epin.bean.FeedbackCommitInfo;
import com.zenbelor.epin.bean.MapIdCommit;
import com.zenbelor.epin.bean.MapPointBean;
import com.zenbelor.epin.bean.MapReferenceCommit;
import com.zenbelor.epin.bean.PersonalityMapDetails;
import com.zenbelor.epin.bean.PmIdCommit;
import com.zenbelor.epin.bean.SexCommitInfo;
import com.zenbelor.epin.bean.ShareContentBean;
import com.zenbelor.epin.bean.SimpleMapInfo;
import com.zenbelor.epin.bean.TravelTraceCommitInfo;
import com.zenbelor.epin.bean.UserInfo;
import com.zenbelor.epin.common.MapTemplate;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * 用户个人地图相关 API。
 */
public interface MapApi {

    @GET("/user/")
    Call<UserInfo> getUserInfo();

    /**
     * A single multipart part carries the image; the method is PUT, not POST.
     */
    @PUT("/user/avatar/")
    @Multipart
    Call<ResponseBody> uploadAvatar(@Part MultipartBody.Part file);

    @FormUrlEncoded
    @PUT("/user/birthday/")
    Call<ResponseBody> updateBirthday(@Field("birthday") String birthday);

    @FormUrlEncoded
    @PUT("/user/nickname/")
    Call<ResponseBody> updateNickname(@Field("nickname") String nickname);

    /**
     * Unlike nickname and birthday, gender is sent as a serialized SexCommitInfo body.
     */
    @PUT("/user/gender/")
    Call<ResponseBody> updateGender(@Body SexCommitInfo sexCommitInfo);

    @GET("/user/pms/titles")
    Call<List<SimpleMapInfo>> getMapTitles();

    @GET("/pms/{mapId}/")
    Call<PersonalityMapDetails> getMapDetails(@Path("mapId") String mapId);

    /**
     * Same PATCH path as updateRoute below; the body type decides which fields change, and only
     * this variant returns the updated details.
     */
    @PATCH("/pms/{pms_id}/")
    Call<PersonalityMapDetails> updateMapDetails(@Path("pms_id") int mapId, @Body PersonalityMapDetails info);

    @PATCH("/pms/{pms_id}/")
    Call<ResponseBody> updateRoute(@Path("pms_id") int mapId, @Body CommitShowRouteBean commitShowRouteBean);

    /**
     * The body names the map whose points are copied into mapId.
     */
    @POST("/pms/{mapId}/points/copy/")
    Call<ResponseBody> copyPoints(@Path("mapId") int mapId, @Body MapReferenceCommit mapReferenceCommit);

    @DELETE("/pms/{pms_id}/")
    Call<ResponseBody> deleteMap(@Path("pms_id") int mapId);

    @POST("/user/pms/favorites/")
    Call<ResponseBody> addFavorite(@Body PmIdCommit pmIdCommit);

    @HTTP(method = "DELETE", path = "/user/pms/favorites/", hasBody = true)
    Call<ResponseBody> removeFavorite(@Body PmIdCommit pmIdCommit);

    @POST("/user/traces/")
    Call<ResponseBody> addTravelTrace(@Body TravelTraceCommitInfo info);

    /**
     * The server returns the created map, the usual way the caller learns its assigned id.
     */
    @POST("/pms/")
    Call<PersonalityMapDetails> createMap(@Body PersonalityMapDetails details);

    @PUT("/pms/{mapId}/points/{pointId}/")
    Call<ResponseBody> updatePoint(@Path("mapId") String mapId,
                                   @Path("pointId") String pointId,
                                   @Body MapPointBean mapPointBean);

    @POST("/pms/{mapId}/points/")
    Call<MapPointBean> addPoint(@Path("mapId") String mapId, @Body MapPointBean mapPointBean);

    @GET("/pms/{mapId}/points/{pointId}/")
    Call<MapPointBean> getPoint(@Path("mapId") String mapId, @Path("pointId") String pointId);

    /**
     * The point id is an int here, while updatePoint and getPoint take a String.
     */
    @DELETE("/pms/{pms_id}/points/{points_id}/")
    Call<ResponseBody> deletePoint(@Path("pms_id") String mapId,
                                   @Path("points_id") int pointId);

    /**
     * The MapIdCommit body names the target map of the transit, while the path names the source
     * map and point.
     */
    @POST("/pms/{mapId}/points/{pointId}/transit/")
    Call<ResponseBody> addTransit(@Path("mapId") String mapId,
                                  @Path("pointId") int pointId,
                                  @Body MapIdCommit mapIdCommit);

    /**
     * Sharing a map and sharing a point both post a MapIdCommit and get a ShareContentBean back.
     */
    @POST("/pms/public/")
    Call<ShareContentBean> shareMap(@Body MapIdCommit mapIdCommit);

    /**
     * Reads a shared point by its point id alone, with no map id in the path.
     */
    @GET("/pms/points/public/{points_id}/")
    Call<MapPointBean> getSharedPoint(@Path("points_id") String pointId);

    @POST("/pms/points/public/")
    Call<ShareContentBean> sharePoint(@Body MapIdCommit mapIdCommit);

    /**
     * Templates are shared by all users and fetched with no parameters.
     */
    @GET("/pms/common-templates/")
    Call<List<MapTemplate>> getCommonTemplates();

    @POST("/feedback/")
    Call<ResponseBody> submitFeedback(@Body FeedbackCommitInfo info);


}
