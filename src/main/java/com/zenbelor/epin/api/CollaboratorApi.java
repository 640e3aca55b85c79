/*
 * Retrofit service for shared editing of a personal map ("pms" in the paths). It creates
 * invitations, adds and removes collaborators, marks a point as being edited, and registers or
 * drops points to pre-add. The map id is declared as int in some methods and String in others;
 * either way it only fills the path segment.
 */
package com.zenbelor.epin.api;

import com.zenbelor.epin.bean.InvitationInfoBean;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface CollaboratorApi {

    /**
     * The reply, parsed into InvitationInfoBean, holds the invitation the caller can hand to
     * another user.
     */
    @POST("/pms/{pms_id}/collaborators/invitation/")
    Call<InvitationInfoBean> createInvitation(@Path("pms_id") int mapId);

    /**
     * The body is a raw RequestBody, so the caller sets both its content and media type.
     */
    @POST("/pms/{pms_id}/collaborators/")
    Call<ResponseBody> addCollaborator(@Path("pms_id") int mapId,
                                       @Body RequestBody commitInfo);

    @DELETE("/pms/{pms_id}/collaborators/{user_id}/")
    Call<ResponseBody> removeCollaborator(@Path("pms_id") String mapId,
                                          @Path("user_id") String collaboratorId);

    /**
     * POST and DELETE on the same editing path start and stop the edit mark for one point, so each
     * start needs a matching stop.
     */
    @POST("/pms/{pm_id}/points/{point_id}/editing/")
    Call<ResponseBody> startEditingPoint(@Path("pm_id") String mapId,
                                         @Path("point_id") String pointId);

    @DELETE("/pms/{pm_id}/points/{point_id}/editing/")
    Call<ResponseBody> stopEditingPoint(@Path("pm_id") String mapId,
                                        @Path("point_id") String pointId);

    /**
     * Pre-add points are keyed by amap_id instead of a point id; removePreAddPoint below uses the
     * same path with DELETE.
     */
    @POST("/pms/{pm_id}/pre-add-points/{amap_id}/")
    Call<ResponseBody> addPreAddPoint(@Path("pm_id") String mapId,
                                      @Path("amap_id") String amapId);

    @DELETE("/pms/{pm_id}/pre-add-points/{amap_id}/")
    Call<ResponseBody> removePreAddPoint(@Path("pm_id") String mapId,
                                         @Path("amap_id") String amapId);

}
