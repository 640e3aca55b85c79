/*
 * Runs the collaborative session of one map group. It joins the group's IM conversation, draws
 * members' avatars with offline masks and reacts to incoming group messages. Messages enter
 * through onNewMessages: text becomes floating danmu, custom elements go to handleCustomMessage,
 * which updates activity.points and the marker manager, and messages meant for display are passed
 * to the chat list fragment. Presence is kept in inRoomStatus, which is filled from member custom
 * info when members load and updated live by type -1 messages that setInRoom sends on start and on
 * destroy. The constructor runs initView, which binds views, opens the conversation and then
 * announces presence; onDestroy removes the listener and announces leaving.
 */
package com.zenbelor.epin.agent;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.model.Marker;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.zenbelor.aitframework.core.ApiError;
import com.zenbelor.aitframework.core.ApiManager;
import com.zenbelor.aitframework.core.SimpleCallback;
import com.zenbelor.aitframework.utils.DebugLog;
import com.zenbelor.aitframework.utils.DensityUtils;
import com.zenbelor.aitframework.utils.DialogFactory;
import com.zenbelor.aitframework.utils.ImageLoader;
import com.zenbelor.aitframework.utils.JsonUtils;
import com.zenbelor.aitframework.utils.LoadingDialog;
import com.zenbelor.aitframework.utils.ToastUtils;
import com.zenbelor.epin.R;
import com.zenbelor.epin.activity.PersonalityMapActivity;
import com.zenbelor.epin.api.CollaboratorApi;
import com.zenbelor.epin.bean.CustomElementData;
import com.zenbelor.epin.bean.MapPointBean;
import com.zenbelor.epin.bean.UserInfo;
import com.zenbelor.epin.common.DefaultTimCallBack;
import com.zenbelor.epin.common.LazyRefresher;
import com.zenbelor.epin.common.OtherUserInfoCache;
import com.zenbelor.epin.common.TimConnectionBroadcast;
import com.zenbelor.epin.common.UiUtils;
import com.zenbelor.epin.common.UserSession;
import com.zenbelor.epin.fragment.ChatListFragment;
import com.zenbelor.epin.holder.MapPointViewHolder;
import com.zenbelor.epin.holder.MemberViewHolder;
import com.zenbelor.epin.utils.ImUtils;
import com.zenbelor.epin.view.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.ResponseBody;
import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as a TIM message listener in initConversation and removed in onDestroy.
 */
@SuppressWarnings("FieldCanBeLocal")
public class MultiPlayerAgent extends BaseAgent implements TIMMessageListener {

    /**
     * multiPlayRoot and tvOffline are bound from layout_multi_player in initView, so they are null
     * until initView has run.
     */
    @BindView(R.id.multi_play_root)
    FrameLayout multiPlayRoot;
    @BindView(R.id.tv_offline)
    TextView tvOffline;
    /**
     * overlay is made clickable only in invite mode, and a tap on it leaves invite mode and
     * collapses the member row.
     */
    FrameLayout overlay;
    private View memberPointView;
    View inputButton;
    private ChatListFragment chatListFragment;
    private View danmuButton;
    private String groupId;
    private PersonalityMapActivity activity;
    private TIMConversation conversation;
    private MapPointOverlay markerManager;
    /**
     * Set to true in refreshMemberViews when the current user is drawn with role 400, and nothing
     * here resets it. It decides whether showMemberDialog offers to remove other members.
     */
    private boolean isOwner = false;
    LinearLayout memberContainer;
    View inviteButton;
    private String mapId;
    /**
     * Sorted list from the last successful getGroupMembers; null until the first load completes.
     */
    private List<TIMGroupMemberInfo> members;
    /**
     * Maps user id to that member's offline mask view. It is cleared
     * and rebuilt on every refreshMemberViews, so a case -1 message only touches members currently
     * drawn.
     */
    private Map<String, View> offlineMasks = new HashMap<>();
    /**
     * False draws the collapsed row and true draws every member. It changes only through llInvite
     * and overlay taps, and each change is followed by refreshMemberViews.
     */
    private boolean inviteMode = false;
    /**
     * Maps user id to the last known in-room flag. A user with no entry counts as present in
     * isInRoom.
     */
    private Map<String, Boolean> inRoomStatus = new HashMap<>();
    private TimConnectionBroadcast connectionListener;
    /**
     * Set when a join, quit or kick tip arrives. Outside invite mode it shows memberPointView, and
     * opening invite mode clears it and hides that view.
     */
    private boolean pendingRefresh = false;

    public MultiPlayerAgent(final PersonalityMapActivity activity, String mapId, final String groupId) {
        this.activity = activity;
        this.groupId = groupId;
        this.mapId = mapId;
        // activity.markerAgent must already be set when this agent is built, because the point
        // handlers use it directly.
        markerManager = activity.markerAgent;
        // The test button makes the current user quit the group directly through the IM SDK, not
        // through the collaborator API that the member dialog uses.
        activity.findViewById(R.id.btn_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TIMGroupManager.getInstance().quitGroup(groupId, new DefaultTimCallBack());
            }
        });
        overlay = (FrameLayout) activity.findViewById(R.id.content_multi_play);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteMode = false;
                refreshMemberViews();
            }
        });
        // On Android, setting a click listener makes a view clickable, so this resets it. The
        // overlay lets taps pass through until invite mode turns it on.
        overlay.setClickable(false);
        danmuButton = activity.findViewById(R.id.btn_danmu);
        danmuButton.setVisibility(View.VISIBLE);
        // Selected means danmu is on. showDanmu returns early when the button is not selected, so
        // turning it off stops new danmu while running ones finish.
        danmuButton.setSelected(true);
        danmuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                danmuButton.setSelected(!danmuButton.isSelected());
            }
        });
        memberPointView = activity.findViewById(R.id.member_point);
        inputButton = activity.findViewById(R.id.btn_input);
        inputButton.setVisibility(View.VISIBLE);
        inputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputButton.setVisibility(View.GONE);
                showTextInput();
            }
        });
        memberContainer = activity.llPerson;
        inviteButton = activity.btnInvite;
        // initView must run before the connection listener is registered, because tvOffline is
        // bound there and both callbacks toggle its visibility.
        initView();
        connectionListener = new TimConnectionBroadcast(activity);
        connectionListener.register(new TimConnectionBroadcast.ConnectionListener() {
            @Override
            public void onConnected() {
                tvOffline.setVisibility(View.GONE);
            }

            @Override
            public void onDisconnected(int code, String desc) {
                ImUtils.logTimError("onDisconnected", code, desc);
                tvOffline.setVisibility(View.VISIBLE);
            }
        });
        UiUtils.showGuide(activity, true, "guide_multi_play");
    }

    /**
     * Returns a point's marker to the plain numbered icon when someone stops editing it. The label
     * is the marker's 1-based position in markers, so the third marker shows 3. Only the first
     * marker whose MapPointBean id matches is changed; if none matches, only the deselect takes
     * effect.
     */
    private void updatePointMarker(int pointId) {
        markerManager.deselect(pointId + "");
        for (Marker marker : markerManager.markers) {
            Object object = marker.getObject();
            if (object != null && object instanceof MapPointBean && ((MapPointBean) object).id == pointId) {
                final int index = markerManager.markers.indexOf(marker) + 1;
                final MapPointViewHolder holder = new MapPointViewHolder(activity);
                holder.hideEditViews();
                holder.tvPointModel.setText(String.valueOf(index));
                markerManager.updateMarkerIcon(marker, holder.rootView);
                break;
            }
        }
    }

    /**
     * Holds the avatar, nickname and text views of one danmu layout. The generated binding class
     * fills these fields when the constructor binds.
     */
    static class ViewHolder {
        @BindView(R.id.iv_icon)
        CircleImageView ivIcon;
        @BindView(R.id.tv_nick)
        TextView tvNick;
        @BindView(R.id.tv_msg)
        TextView tvMsg;

        ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }

    /**
     * Slides a danmu from the right screen edge until it is fully past the left edge, then removes
     * it. The view's width must already be known, which is why showDanmu calls this from a post
     * after adding the view.
     */
    private void animateDanmu(final View danmu) {
        // 设置数值动画：从屏幕右端到左端
        danmu.setVisibility(View.VISIBLE);
        final ValueAnimator animator = ValueAnimator.ofInt(
                DensityUtils.getScreenWidth(activity),
                -danmu.getWidth());
        // The duration is picked from 3000 to 5999 ms, so danmu of the same width move at
        // different speeds.
        animator.setDuration(new Random().nextInt(3000) + 3000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 动画进行中强制设置到正确位置
                danmu.setTranslationX((Integer) animator.getAnimatedValue());
            }
        });
        animator.start();
        // The end callback removes the view from multiPlayRoot, so finished danmu do not pile up
        // in the layout.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                multiPlayRoot.removeView(danmu);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
    }

    /**
     * Shows which member is editing a point. The marker first gets the numbered icon; once the
     * sender's user info and avatar bitmap have loaded, it gets an icon with the same number plus
     * the avatar. The number is computed once here, so the avatar icon keeps it even if the
     * markers are reordered before the image arrives.
     */
    private void bindMarker(final Marker marker, final String userId) {
        final int index = markerManager.markers.indexOf(marker) + 1;
        // 默认的到图标
        MapPointViewHolder holder = new MapPointViewHolder(activity);
        holder.tvPointModel.setText(String.valueOf(index));
        markerManager.updateMarkerIcon(marker, holder.rootView);// 更新图标
        // 加载头像
        OtherUserInfoCache.getInstance(activity).fetchUserInfo(userId, new OtherUserInfoCache.UserInfoCallback() {
            @Override
            public void onUserInfo(UserInfo userInfo) {
                if (userInfo != null) {
                    // If the user info is null, no image is loaded and the plain numbered icon
                    // stays.
                    Glide.with(activity.getApplicationContext()).load(userInfo.profile.avatar)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                                    MapPointViewHolder holder = new MapPointViewHolder(activity);
                                    holder.tvPointModel.setText(String.valueOf(index));
                                    holder.ivIcon.setImageBitmap(resource);
                                    markerManager.updateMarkerIcon(marker, holder.rootView);
                                }
                            });
                }
            }
        });
    }

    /**
     * Builds the member card dialog. The action button and hint start hidden and are shown only
     * for a non-owner member: to leave when it is the current user, or to remove when the current
     * user owns the group. Both actions call removeCollaborator with the member's id; only leaving
     * finishes the activity.
     */
    private void showMemberDialog(final TIMGroupMemberInfo member) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_style);
        View rootView = View.inflate(activity, R.layout.dialog_layout_group_member, null);
        dialog.setContentView(rootView);
        final MemberViewHolder holder = new MemberViewHolder(rootView);
        OtherUserInfoCache.getInstance(activity).fetchUserInfo(member.getUser(), new OtherUserInfoCache.UserInfoCallback() {
            @Override
            public void onUserInfo(UserInfo userInfo) {
                if (userInfo != null) {
                    holder.tvNick.setText(userInfo.profile.nickname);
                    ImageLoader.with(activity).circle().url(userInfo.profile.avatar)
                            .placeholder(R.drawable.default_head).into(holder.imageView);
                }
            }
        });
        boolean isCurrentUser = UserSession.isCurrentUser(member.getUser());
        holder.btn.setVisibility(View.GONE);
        holder.tvHint.setVisibility(View.GONE);

        // The offline flag uses the same inRoomStatus lookup as the avatar masks, so a member with
        // no recorded status is shown as present.
        if (!isInRoom(member))
            holder.flagOffline.setVisibility(View.VISIBLE);
        else
            holder.flagOffline.setVisibility(View.GONE);
        // Role 400 is treated as the group owner here and in refreshMemberViews.
        if (member.getRole() == 400) {
            //群主
            holder.headBg.setBackgroundResource(R.drawable.group_owner_bg);
            holder.tvRole.setText("Map主");
        } else {
            //群成员
            holder.headBg.setBackgroundResource(R.drawable.member_bg);
            holder.tvRole.setText("Map客");
            if (isCurrentUser) {//协作者退出协作
                holder.btn.setVisibility(View.VISIBLE);
                holder.tvHint.setVisibility(View.VISIBLE);
                holder.btn.setText("退出协作");
                holder.tvHint.setText("退出后，您将不能再对地图进行编辑");
            } else if (isOwner) {//群主管理状态下踢出协作
                holder.btn.setVisibility(View.VISIBLE);
                holder.tvHint.setVisibility(View.VISIBLE);
                holder.btn.setText("移出协作");
                holder.tvHint.setText("移出后，对方将不能再对地图进行编辑");
            }
        }
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The button text is the only record of which action was offered, so the label set
                // above and this comparison must stay identical.
                final boolean exit = TextUtils.equals(holder.btn.getText().toString(), "退出协作");//确定退出协作
                LoadingDialog.builder().show(activity);
                ApiManager.createService(CollaboratorApi.class)
                        .removeCollaborator(mapId, member.getUser())
                        .enqueue(new SimpleCallback<ResponseBody>() {
                            @Override
                            public void onResult(Call<ResponseBody> call, ApiError apiError) {
                                // The loading dialog is closed in onResult, not in onSuccess.
                                // onSuccess only shows a toast and, when leaving, refreshes the
                                // map list and closes the screen.
                                LoadingDialog.dismissDefault();
                                UiUtils.showError(activity, apiError);
                            }

                            @Override
                            public void onSuccess(ResponseBody result) {
                                ToastUtils.showToast(activity,"操作成功！");
                                if (exit) {
                                    LazyRefresher.sendBroadcast(activity, "com.zenbelor.epin.common.MapListRefreshBroadcast");
                                    activity.finish();
                                }
                            }
                        });
            }
        });
        holder.btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Hides the mask for members counted as in the room, including those with no recorded status.
     */
    private void updateOfflineMask(TIMGroupMemberInfo member, View maskView) {
        if (isInRoom(member))
            maskView.setVisibility(View.GONE);
        else
            maskView.setVisibility(View.VISIBLE);
    }

    /**
     * Applies one custom element from sender. CustomElementData parses the payload and the code
     * dispatches on its message type. Any exception, such as a missing key or bad JSON, is printed
     * and this element is skipped, while onNewMessages carries on with the remaining elements.
     */
    private void handleCustomMessage(String sender, TIMCustomElem timCustomElem) {
        try {
            CustomElementData customData = new CustomElementData(timCustomElem.getData());
            DebugLog.lookDebug("CustomElementData:" + customData.json);
            switch (customData.getMsgType()) {
                case -1:// 进入或退出房间
                    // The flag is stored even when the sender has no avatar drawn, so a later
                    // refreshMemberViews shows the right mask.
                    boolean in_room = customData.getMsgBody().getBoolean("in_room");
                    inRoomStatus.put(sender, in_room);
                    View view = offlineMasks.get(sender);
                    if (view != null) {
                        if (in_room)
                            view.setVisibility(View.GONE);
                        else
                            view.setVisibility(View.VISIBLE);
                    }
                    break;
                case CustomElementData.MSG_TYPE_ADD_POINT://增加point
                {
                    MapPointBean newPoint = JsonUtils.fromJson(MapPointBean.class,
                            customData.getMsgBody().getJSONObject("point"));
                    // The point list is created on first use. A point already stored is not
                    // added again.
                    if (activity.points == null)
                        activity.points = new ArrayList<>();
                    else
                        for (MapPointBean point : activity.points) {
                            // Returning here leaves the whole handler, so a duplicate point also
                            // skips the marker, the route redraw and the detail refresh.
                            if (point.id == newPoint.id)
                                return;
                        }
                    activity.points.add(newPoint);
                    // The marker is added only after the point is stored in activity.points. The
                    // route is redrawn only while it is shown.
                    markerManager.addMarker(newPoint, sender);
                    if (activity.isRouteShown())
                        markerManager.drawRoute();// 更新路线图
                    activity.refreshDetailsIfVisible();
                }
                break;
                case CustomElementData.MSG_TYPE_DELETE_POINT:// 删除point
                {
                    // The point is removed through markerManager by id; this method does not edit
                    // activity.points itself.
                    int point_id = customData.getMsgBody().getInt("point_id");
                    markerManager.removePointById(point_id);
                    activity.refreshDetailsIfVisible();
                }
                break;
                case CustomElementData.MSG_TYPE_RELIST_POINT:// 移动point
                {
                    // points_ids holds the new order of point ids. For example, [7, 3, 5] puts
                    // point 7 first, and reorderPoints receives it as a list of Integers.
                    List<Integer> newSeq = new ArrayList<>();
                    JSONArray ids = customData.getMsgBody().getJSONArray("points_ids");
                    for (int i = 0; i < ids.length(); i++)
                        newSeq.add(ids.getInt(i));
                    markerManager.reorderPoints(newSeq);
                    // 其他人移动了点，只需要刷新数据即可
                    if (UserSession.isCurrentUser(sender))
                        activity.refreshDetailsIfVisible();
                }
                break;
                case CustomElementData.MSG_TYPE_START_EDIT_POINT: {//加载icon图标
                    int point_id = customData.getMsgBody().getInt("point_id");
                    // Finds the marker whose MapPointBean id matches, marks it with the editor's
                    // avatar through bindMarker and selects it using the id as a string. If no
                    // marker matches, nothing happens.
                    for (Marker marker : markerManager.markers) {
                        Object obj = marker.getObject();
                        if (obj != null && obj instanceof MapPointBean && ((MapPointBean) obj).id == point_id) {
                            bindMarker(marker, sender);
                            markerManager.select(point_id + "", marker);
                            break;
                        }
                    }
                }
                break;
                case CustomElementData.MSG_TYPE_END_EDIT_POINT:
                {
                    // Only the marker icon is reset here; the point data is left as it is, unlike
                    // the finish case below.
                    int point_id = customData.getMsgBody().getInt("point_id");
                    updatePointMarker(point_id);
                }
                break;
                case CustomElementData.MSG_TYPE_FINISH_EDIT_POINT: {
                    // Resets the icon, then copies point_data into the stored point with the same
                    // id. This updates the existing object in place rather than replacing it in
                    // the list.
                    MapPointBean point = JsonUtils.fromJson(MapPointBean.class, customData.getMsgBody().getJSONObject("point_data"));
                    updatePointMarker(point.id);

                    for (MapPointBean mapPointBean : activity.points) {
                        if(mapPointBean.id == point.id){
                            mapPointBean.copy(point);
                            break;
                        }
                    }
                    activity.refreshDetailsIfVisible();
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a text from sender as a floating danmu, but only while the danmu toggle is on. The
     * view is built after the user info arrives, and a null user info drops the message.
     */
    private void showDanmu(final String sender, final String msg) {
        if (!danmuButton.isSelected())
            return;
        OtherUserInfoCache.getInstance(activity).fetchUserInfo(sender, new OtherUserInfoCache.UserInfoCallback() {
            @Override
            public void onUserInfo(UserInfo userInfo) {
                if (userInfo == null)
                    return;
                final View danmuView = LayoutInflater.from(activity).inflate(R.layout.layout_danmu, multiPlayRoot, false);
                ViewHolder viewHolder = new ViewHolder(danmuView);
                ImageLoader.with(activity).url(userInfo.profile.avatar)
                        .into(viewHolder.ivIcon);
                viewHolder.tvNick.setText(userInfo.profile.nickname);
                viewHolder.tvMsg.setText(msg);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) danmuView.getLayoutParams();
                int baseMargin = DensityUtils.dp2px(20);// 设置margin使用dp
                int maxMargin = DensityUtils.dp2px(280);
                // The top margin is random, from the 20 dp base up to just under 300 dp. At
                // density 2 that is 40 + nextInt(560), which gives 40 to 599 px.
                layoutParams.topMargin = new Random().nextInt(maxMargin) + baseMargin;
                danmuView.setVisibility(View.INVISIBLE);//隐藏掉，是因为在获取不到宽度，而不能正确的使动画起点在右边
                multiPlayRoot.addView(danmuView, layoutParams);
                // post runs after the view has been measured and laid out, so animateDanmu can
                // read its real width.
                danmuView.post(new Runnable() {
                    @Override
                    public void run() {
                        animateDanmu(danmuView);
                    }
                });
            }
        });
    }

    /**
     * Announces presence in two ways. It stores a JSON status with in_room and a timestamp in the
     * member's custom info under status, which loadGroupMembers reads when members load. It also
     * sends a type -1 online message, which other clients apply live in handleCustomMessage.
     */
    private void setInRoom(boolean inRoom) {
        TIMGroupManager.ModifyMemberInfoParam param = new TIMGroupManager.ModifyMemberInfoParam(groupId, UserSession.getUserId());
        Map<String, byte[]> map = new HashMap<>();
        JSONObject customData = new JSONObject();
        try {
            customData.put("in_room", inRoom);
            customData.put("time", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String data = customData.toString();
        // getBytes uses the platform default charset, which is UTF-8 on Android, matching
        // ImUtils.decodeUtf8 on the reading side.
        map.put("status", data.getBytes());
        param.setCustomInfo(map);
        TIMGroupManager.getInstance().modifyMemberInfo(param, new DefaultTimCallBack("modifyMemberInfo"));
        sendInRoomMessage(inRoom);
    }

    /**
     * Sent with sendOnlineMessage. In onNewMessages, messages that ImUtils.isOnlineMessage accepts
     * have their custom elements applied with no danmu or chat-list entry. Send failures are only
     * logged.
     */
    private void sendInRoomMessage(boolean inRoom) {
        final TIMMessage msg = new TIMMessage();
        TIMCustomElem customElem = new TIMCustomElem();
        try {
            JSONObject inRoomMsg = new JSONObject();
            inRoomMsg.put("in_room", inRoom);
            // Type -1 matches the presence case in handleCustomMessage.
            customElem.setData(CustomElementData.generateCustomData(-1, false, inRoomMsg));
        } catch (Exception e) {
            e.printStackTrace();
        }
        msg.addElement(customElem);
        conversation.sendOnlineMessage(msg, new TIMValueCallBack() {
            @Override
            public void onError(int i, String s) {
                DebugLog.lookDebug("onError s:" + s + " i:" + i);
            }

            @Override
            public void onSuccess(Object o) {
                DebugLog.lookDebug("sendMessage onSuccess");
            }
        });
    }

    /**
     * A missing entry counts as in the room, so members who never wrote a status are shown without
     * the mask.
     */
    private boolean isInRoom(TIMGroupMemberInfo groupMember) {
        Boolean inRoom = inRoomStatus.get(groupMember.getUser());
        return inRoom == null ? true : inRoom;
    }

    /**
     * Opens the group conversation before anything sends through it, starts the member load and
     * registers for incoming messages.
     */
    private void initConversation() {
        conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.Group,
                groupId);
        loadGroupMembers();
        TIMManager.getInstance().addMessageListener(this);
    }

    /**
     * Rebuilds the member row from members. Collapsed mode draws at most two overlapping avatars
     * and makes llInvite expand the row. Invite mode draws every member with tighter spacing,
     * shows the invite button and makes avatars open the member dialog. offlineMasks is refilled
     * with the masks that get drawn.
     */
    private void refreshMemberViews() {
        offlineMasks.clear();
        // With no members, the row is emptied and the invite state is left unchanged.
        if (UiUtils.isEmpty(members)) {
            memberContainer.removeAllViews();
            return;
        }
        memberContainer.removeAllViews();
        int count = members.size();
        int offset = DensityUtils.dp2px(8);
        String userId = UserSession.getUserId();
        if (inviteMode) {
            pendingRefresh = false;
            memberPointView.setVisibility(View.GONE);
            overlay.setClickable(true);
            activity.llInvite.setOnClickListener(null);
            inviteButton.setVisibility(View.VISIBLE);
        } else {
            // The collapsed row shows only the first two members in sorted order.
            if (count > 2)
                count = 2;
            overlay.setClickable(false);
            inviteButton.setVisibility(View.GONE);
            activity.llInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inviteMode = true;
                    refreshMemberViews();
                }
            });
            if (pendingRefresh)
                memberPointView.setVisibility(View.VISIBLE);
        }
        // This can only happen in invite mode, since collapsed mode caps count at 2. With eight or
        // more members the invite button is hidden.
        if(count>=8){inviteButton.setVisibility(View.GONE);}
        for (int i = 0; i < count; i++) {
            final TIMGroupMemberInfo groupMember = members.get(i);
            // 确定是否为群主
            if (groupMember.getRole() == 400 && TextUtils.equals(userId, groupMember.getUser()))
                isOwner = true;
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_group_member, memberContainer, false);
            final ImageView ivPhoto = (ImageView) view.findViewById(R.id.iv_image);
            ImageView ivOffline = (ImageView) view.findViewById(R.id.iv_mask);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            // Negative left margins make the avatars overlap: 24 dp in collapsed mode and 8 dp in
            // invite mode, using dp2px(8) as the unit. The first avatar has no overlap.
            if (i != 0) {
                if (!inviteMode)
                    layoutParams.leftMargin = -offset * 3;
                else
                    layoutParams.leftMargin = -offset;
            }
            // The last drawn avatar gets trailing space: 16 dp in collapsed mode and 8 dp in
            // invite mode.
            if (!inviteMode) {
                if ((count == 1 && i == 0) || (count == 2 && i == 1))
                    layoutParams.rightMargin = offset * 2;
            } else {
                if (i == count - 1)
                    layoutParams.rightMargin = offset;
            }
            view.setLayoutParams(layoutParams);
            memberContainer.addView(view);
            // A translation Z of count - i puts earlier avatars on top. With 2 members, the first
            // gets 2 and the second gets 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                view.setTranslationZ(count - i);
            // The avatar loads asynchronously, and each callback loads into the image view created
            // for that member.
            OtherUserInfoCache.getInstance(activity).fetchUserInfo(groupMember.getUser(), new OtherUserInfoCache.UserInfoCallback() {
                @Override
                public void onUserInfo(UserInfo userInfo) {
                    if (userInfo != null) {
                        ImageLoader.with(activity.getApplicationContext())
                                .url(userInfo.profile.avatar)
                                .placeholder(R.drawable.default_head)
                                .circle()
                                .into(ivPhoto);
                    }
                }
            });
            offlineMasks.put(groupMember.getUser(), ivOffline);
            if (inviteMode) {
                ivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMemberDialog(groupMember);
                    }
                });
            }
            // Sets the initial mask state; later presence changes reach the mask through
            // offlineMasks.
            updateOfflineMask(groupMember, view.findViewById(R.id.iv_mask));
        }
    }

    /**
     * Loads the group members, sorts them, rebuilds inRoomStatus from scratch and redraws the row.
     * It runs at start and again on join, quit and kick tips. Errors are only logged, which keeps
     * the previous members and statuses.
     */
    private void loadGroupMembers() {
        //获取群成员列表
        TIMGroupManager.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String msg) {
                ImUtils.logTimError("getGroupMembers", code,msg);
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> list) {
                members = list;
                // 排序
                Collections.sort(members, new Comparator<TIMGroupMemberInfo>() {
                    @Override
                    public int compare(TIMGroupMemberInfo m1, TIMGroupMemberInfo m2) {
                        // Orders by role descending, so role 400 comes before lower roles, and
                        // within one role by earlier join time.
                        return (int) (m2.getRole() - m1.getRole() + (m1.getJoinTime() - m2.getJoinTime() > 0 ? 1 : -1));

                    }
                });
                inRoomStatus.clear();
                for (TIMGroupMemberInfo groupMember : members) {
                    String userId = groupMember.getUser();
                    if (UserSession.isCurrentUser(userId)) {// 自己肯定在地图内
                        inRoomStatus.put(userId, true);
                        continue;
                    }
                    try {
                        Map<String, byte[]> map = groupMember.getCustomInfo();
                        // Members without custom info get no entry and so count as in the room.
                        if (map == null || map.isEmpty())
                            continue;
                        byte[] statusBytes = map.get("status");
                        if (statusBytes != null) {
                            // The bytes are the JSON that setInRoom writes. A member whose status
                            // cannot be parsed is skipped and gets no entry.
                            JSONObject statusObj = new JSONObject(ImUtils.decodeUtf8(statusBytes));
                            DebugLog.lookDebug("status:" + statusObj);
                            inRoomStatus.put(userId, statusObj.getBoolean("in_room"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                refreshMemberViews();// 成员信息变更，从新加在成员
            }
        });
    }

    public void setChatListFragment(ChatListFragment chatListFragment) {
        this.chatListFragment = chatListFragment;
    }

    /**
     * Unregisters the message listener, announces leaving through both channels of setInRoom and
     * stops the connection broadcast. The conversation is still held, so the leave message can be
     * sent.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        TIMManager.getInstance().removeMessageListener(this);
        setInRoom(false);
        connectionListener.unregister();
    }

    /**
     * Adds a full-size layout over the activity content and binds this
     * agent's views to it. The conversation must be opened before setInRoom, which sends through
     * it.
     */
    public void initView() {
        View rootView = View.inflate(activity, R.layout.layout_multi_player, null);
        ButterKnife.bind(this, rootView);
        activity.addContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initConversation();
        setInRoom(true);
    }

    /**
     * Opens a keyboard dialog at the bottom of the screen for a chat text. The input button stays
     * hidden while the dialog is up and reappears on dismiss, whether the text was sent or not.
     */
    public void showTextInput() {
        inputButton.setVisibility(View.GONE);
        View rootView = View.inflate(activity, R.layout.layout_text_input, null);
        final Dialog dialog = new Dialog(activity, R.style.dialog_keyboard);
        dialog.setContentView(rootView);
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // 文本输入envent
        final EditText input = (EditText) rootView.findViewById(R.id.et_input);
        input.requestFocus();
        input.post(new Runnable() {
            @Override
            public void run() {
                UiUtils.showKeyboard(input);
            }
        });
        rootView.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input does nothing and keeps the dialog open.
                if (!TextUtils.isEmpty(input.getText())) {
                    UiUtils.hideKeyboard(activity);
                    dialog.dismiss();
                    final TIMMessage message = new TIMMessage();
                    TIMTextElem text = new TIMTextElem();
                    text.setText(input.getText().toString());
                    message.addElement(text);
                    LoadingDialog.builder().setMessage("正在发送").show(activity);
                    // Sent with sendMessage, not sendOnlineMessage, so receivers handle it on the
                    // danmu and chat-list path.
                    conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
                        @Override
                        public void onError(int i, String s) {
                            DebugLog.lookDebug("发送失败");
                            DebugLog.lookDebug("onError s:" + s + " i:" + i);
                            LoadingDialog.dismissDefault();
                        }

                        @Override
                        public void onSuccess(TIMMessage sent) {
                            DebugLog.lookDebug("sendMessage onSuccess");
                            // The sent message goes through onNewMessages as if it had been
                            // received, so the sender's own text takes the same display path as
                            // other members' group messages.
                            MultiPlayerAgent.this.onNewMessages(Collections.singletonList(sent));
                            LoadingDialog.dismissDefault();
                        }
                    });
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                inputButton.setVisibility(View.VISIBLE);
            }
        });
        dialog.show();
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        List<TIMMessage> messages = new ArrayList<>();
        for (TIMMessage message : list) {
            if (message.getSender().equals("@TIM#SYSTEM")) {
                for (int i = 0; i < message.getElementCount(); i++) {
                    TIMElem elem = message.getElement(i);
                    if (elem instanceof TIMGroupSystemElem) {
                        TIMGroupSystemElem subElem = (TIMGroupSystemElem) elem;
                        if (TextUtils.equals(subElem.getGroupId(), groupId)) {
                            switch (subElem.getSubtype()) {
                                case TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE: // 踢出群后
                                    LazyRefresher.sendBroadcast(activity, "com.zenbelor.epin.common.MapListRefreshBroadcast");
                                    // The dialog cannot be cancelled, so its confirm action, which
                                    // finishes the activity, is the only way out. The map list is
                                    // told to refresh first.
                                    DialogFactory.create(activity)
                                            .hideCancelButton().disableCancel()
                                            .setContent("很抱歉，您已被Map主移出该地图")
                                            .setSureListener(new Runnable() {
                                                @Override
                                                public void run() {
                                                    activity.finish();
                                                }
                                            })
                                            .show();
                                    break;
                            }
                        }
                    } else if (elem instanceof TIMGroupTipsElem) {//群组变更消息
                        TIMGroupTipsElem subElem = (TIMGroupTipsElem) elem;
                        if (TextUtils.equals(subElem.getGroupId(), groupId)) { // 本群tip
                            switch (subElem.getTipsType()) {
                                case Quit:
                                case Kick:
                                case Join:
                                    // pendingRefresh lights memberPointView in collapsed mode
                                    // until invite mode is opened.
                                    pendingRefresh = true;
                                    loadGroupMembers();
                                    break;
                            }
                            messages.add(message);
                        }
                    }
                }
            } else {
                if (TextUtils.equals(message.getConversation().getPeer(), groupId)) {// 本群消息
                    if (ImUtils.isOnlineMessage(message)) {
                        for (int i = 0; i < message.getElementCount(); i++) {
                            TIMElem elem = message.getElement(i);
                            if (elem instanceof TIMCustomElem) {
                                handleCustomMessage(message.getSender(), (TIMCustomElem) elem);
                            }
                        }
                    } else {
                        // 弹幕效果
                        for (int i = 0; i < message.getElementCount(); i++) {
                            TIMElem elem = message.getElement(i);
                            if (elem instanceof TIMTextElem) {
                                showDanmu(message.getSender(), ((TIMTextElem) elem).getText());
                            } else if (elem instanceof TIMCustomElem) {
                                // A custom element in a normal message is applied, and it is also
                                // shown as danmu when ImUtils.describeMessage returns text other
                                // than its 无内容 placeholder.
                                handleCustomMessage(message.getSender(), (TIMCustomElem) elem);
                                String desc = ImUtils.describeMessage(message);
                                if (!TextUtils.equals(desc, "无内容"))
                                    showDanmu(message.getSender(), desc);
                            }
                        }
                        messages.add(message);// 弹幕也显示在list里
                    }
                }
            }
        }
        // chatListFragment comes from setChatListFragment, and the list is updated only when this
        // batch had something to show.
        if(!messages.isEmpty())
            chatListFragment.showMessages(messages);
        return false; // 仍然要调用下一个listener
    }
}
