/*
 * Draws the map's points as numbered markers on an AMap, plus an optional connecting route,
 * reading the ordered point list held by PersonalityMapActivity. Any change to that list, whether
 * a removal or a reorder, destroys every marker and re-adds them all, so each marker's number
 * matches its current list position; the route is then redrawn if the activity reports it as
 * shown. Marker icons are bitmaps captured from a MapPointViewHolder view and are recaptured
 * whenever the holder's content changes. Selection is tracked as point id to marker id pairs and
 * mirrored into the activity's details fragment.
 */
package com.zenbelor.epin.agent;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenbelor.aitframework.utils.DensityUtils;
import com.zenbelor.aitframework.utils.ThreadUtils;
import com.zenbelor.epin.activity.PersonalityMapActivity;
import com.zenbelor.epin.bean.MapPointBean;
import com.zenbelor.epin.bean.UserInfo;
import com.zenbelor.epin.common.OtherUserInfoCache;
import com.zenbelor.epin.holder.MapPointViewHolder;
import com.zenbelor.epin.utils.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapPointOverlay extends BaseAgent {
    /**
     * Every marker that addMarker put on the map, in point order; clearMarkers destroys and
     * empties it.
     */
    public List<Marker> markers = new ArrayList<>();
    /**
     * Maps a selected point id to its marker's id; select fills it, deselect empties it and
     * containsMarker scans it.
     */
    private Map<String, String> markerIdByPoint = new HashMap<>();
    private AMap map;
    private PersonalityMapActivity activity;
    public Marker selectedMarker;
    public Polyline routeLine;
    public MapPointOverlay(PersonalityMapActivity activity,AMap map) {
        this.activity = activity;
        this.map = map;
    }

    /**
     * Linear search of the activity's current points; returns null when no point has that id.
     */
    private MapPointBean findPointById(int id) {
        for (MapPointBean point : activity.points) {
            if (point.id == id) {
                return point;
            }
        }
        return null;
    }

    /**
     * Rebuilding all markers after the removal renumbers the rest: removing the second of four
     * points turns labels 3 and 4 into 2 and 3.
     */
    public void removePointById(int id) {
        if(activity.points != null) {
            for (MapPointBean point: activity.points) {
                if(id == point.id) {
                    activity.points.remove(point);
                    // Stopping right after the removal keeps the for-each loop from advancing over
                    // a list it has just changed.
                    break;
                }
            }

            clearMarkers();
            addAllMarkers();

            if (activity.isRouteShown()) {
                drawRoute();
            }
        }
    }

    /**
     * Renders the given view to a bitmap under the activity root and sets it as the marker's icon
     * when the callback delivers it.
     */
    public void updateMarkerIcon(final Marker marker, View view) {
        MapUtils.captureViewBitmap(activity.root, view, new MapUtils.BitmapCallback() {
            @Override
            public void onCaptured(Bitmap bitmap) {
                // The bitmap can arrive after the marker was destroyed, for example by
                // clearMarkers during a reorder, so removed markers are skipped.
                if(marker != null && !marker.isRemoved()) {
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                }
            }
        });

    }

    public void addMarker(final MapPointBean point, String editing_user_id) {
        LatLng latLng = new LatLng(point.location.latitude, point.location.longitude);
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.draggable(false);
        // Centres the icon on the point's coordinate.
        markerOption.anchor(0.5f, 0.5f);
        markerOption.setFlat(false);
        markerOption.position(latLng);
        markerOption.zIndex(1);
        final Marker marker = map.addMarker(markerOption);
        markers.add(marker);
        // Attaching the bean lets code that receives the marker get back to its point.
        marker.setObject(point);

        
        final MapPointViewHolder holder = new MapPointViewHolder(activity);
        // The label is the one-based list position, so index 2 shows "3"; a point not found in the
        // list would show "0".
        holder.tvPointModel.setText(String.valueOf(activity.points.indexOf(point) + 1));

        // A non-null editing_user_id means the caller is showing a live edit by that user: the
        // edit icon is hidden at once and the edit views after a delay. Otherwise the id falls
        // back to the point's own editing user, if it has one.
        boolean showEditView = editing_user_id != null;

        if(showEditView) {
            holder.icEdit.setVisibility(View.GONE);
        } else {
            if (point.editing_user != null) {
                editing_user_id = point.editing_user.id+"";
            } else {
                editing_user_id = null;
            }
        }

        if (editing_user_id == null) {
            holder.hideEditViews();
        } else {
            // Two asynchronous steps run here, the user info lookup and then the avatar bitmap
            // load; the icon is recaptured only after the avatar is placed in the holder.
            OtherUserInfoCache.getInstance(activity).fetchUserInfo(editing_user_id, new OtherUserInfoCache.UserInfoCallback() {
                @Override
                public void onUserInfo(final UserInfo userInfo) {
                    if(userInfo != null) {

                        Glide.with(activity.getApplicationContext())
                                .load(userInfo.profile.avatar)
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                        holder.ivIcon.setImageBitmap(bitmap);
                                        updateMarkerIcon(marker, holder.rootView);
                                    }
                                });
                    }

                }
            });

            if (showEditView) {
                // After a delay of 5000 passed to ThreadUtils.postDelayed, the edit views are
                // hidden and the icon is recaptured so the marker drops its edit indication.
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.hideEditViews();
                        updateMarkerIcon(marker, holder.rootView);
                    }
                }, 5000);
            }
        }

        // Renders the first icon immediately; the callbacks above replace it later.
        updateMarkerIcon(marker, holder.rootView);
    }

    /**
     * Clears the selection flag in the details fragment and forgets the point's marker id.
     */
    public void deselect(String id) {
        activity.mapDetailsFragment.setPointSelected(id, false);
        markerIdByPoint.remove(id);
    }

    public void select(String id, Marker marker) {
        activity.mapDetailsFragment.setPointSelected(id, true);
        markerIdByPoint.put(id, marker.getId());
    }

    /**
     * Only ids that resolve in the current points are kept, so unknown ids are skipped and points
     * left out of newOrderedIds are dropped. These lookups must finish before activity.points is
     * replaced.
     */
    public void reorderPoints(List<Integer> newOrderedIds) {
        if(activity.points != null) {
            ArrayList<MapPointBean> reorderedPoints = new ArrayList<>();
            for (Integer pointId : newOrderedIds) {
                MapPointBean point = findPointById(pointId);
                if (point != null) {
                    reorderedPoints.add(point);
                }
            }

            activity.points = reorderedPoints;

            clearMarkers();
            addAllMarkers();

            if (activity.isRouteShown()) {
                drawRoute();
            }
        }
    }

    /**
     * True when the marker's id is stored for some selected point; the scan over the map's values
     * is linear in the number of selections.
     */
    public boolean containsMarker(Marker marker) {
        for (Map.Entry<String, String> entry : markerIdByPoint.entrySet()) {
            if (entry.getValue().equals(marker.getId())) {
                return true;
            }
        }
        return false;
    }

    public void clearMarkers() {
        for (Marker marker: markers) {
            marker.destroy();
        }
        markers.clear();
    }

    public void addAllMarkers() {
        for (MapPointBean point: activity.points) {
            addMarker(point, null);
        }
    }

    /**
     * Removing the earlier line first means at most one route polyline exists. Vertices follow
     * activity.points order, so a reorder changes the path.
     */
    public void drawRoute() {
        clearRoute();

        List<LatLng> latLngs = new ArrayList<>();
        for (MapPointBean point: activity.points) {
            latLngs.add(new LatLng(point.location.latitude, point.location.longitude));
        }

        // The width is 3dp converted to pixels by DensityUtils.
        routeLine = map.addPolyline(new PolylineOptions().addAll(latLngs).width(DensityUtils.dp2px(3.0f)).color(Color.parseColor("#0e7faf")));
    }

    public void clearRoute() {
        if(routeLine != null) {
            routeLine.remove();
            routeLine = null;
        }
    }

    /**
     * Unlike clearMarkers, this also destroys the selected marker and the route line.
     */
    public void clearAll() {
        clearMarkers();

        if(selectedMarker != null) {
            selectedMarker.destroy();
            selectedMarker = null;
        }

        if(routeLine != null) {
            routeLine.remove();
            routeLine = null;
        }
    }
}
