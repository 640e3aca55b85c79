/*
 * Shows group chat messages in a RecyclerView and, from the same messages, collects member and
 * map-point events into the public events list. getItemViewType classes each message: any
 * group-tips element makes it a system row, otherwise own messages use the right layout and others
 * the left. onCreateViewHolder inflates per type, and onBindViewHolder fills the text and time,
 * then fetches the sender's nickname and avatar through the user info cache. appendMessages and
 * prependMessages change the shared message list, refresh the view, then run addEvents on the new
 * batch only.
 */
package com.zenbelor.epin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.zenbelor.aitframework.utils.DebugLog;
import com.zenbelor.aitframework.utils.ImageLoader;
import com.zenbelor.aitframework.utils.JsonUtils;
import com.zenbelor.epin.R;
import com.zenbelor.epin.bean.CustomElementData;
import com.zenbelor.epin.bean.MapPointBean;
import com.zenbelor.epin.bean.UserInfo;
import com.zenbelor.epin.common.GroupEventBean;
import com.zenbelor.epin.common.OtherUserInfoCache;
import com.zenbelor.epin.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatListAdapter extends RecyclerView.Adapter {

    /**
     * The list passed in by the caller; append and prepend mutate it in place, and adapter
     * positions index it directly.
     */
    private List<TIMMessage> messages;
    /**
     * Grows with every append or prepend and is never cleared here. Events of each batch are added
     * at the end, even when that batch was prepended, so the order follows arrival of batches
     * rather than message time.
     */
    public List<GroupEventBean> events = new ArrayList<>();
    private Context context;

    public ChatListAdapter(Context context, List<TIMMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    /**
     * Builds an event whose nick is filled in by the user info callback rather than returned. If
     * the callback runs later, the nick is set on the same object afterwards; if no user info
     * comes back, nick stays unset.
     */
    private GroupEventBean createEvent(String tag, String userId, String desc, final long msgTime) {
        final GroupEventBean groupEventBean = new GroupEventBean();
        groupEventBean.tag = tag;
        OtherUserInfoCache.getInstance(context).fetchUserInfo(userId, new OtherUserInfoCache.UserInfoCallback() {

            @Override
            public void onUserInfo(UserInfo userInfo) {
                if (userInfo != null) {
                    groupEventBean.nick = userInfo.profile.nickname;
                }
            }
        });
        groupEventBean.msgTime = msgTime;
        groupEventBean.desc = desc;
        return groupEventBean;
    }

    /**
     * Joins one line per affected member across all tips elements of the message. Join, Kick and
     * ModifyMemberInfo list every changed member; Quit uses the operator's nickname. Example: a
     * Join naming members A and B gives "A" plus the join suffix, a newline, then "B" plus the
     * suffix. Other tip types add nothing, so a message with only those yields an empty string.
     */
    private String buildTipsText(TIMMessage timMessage) {
        StringBuilder build = new StringBuilder();
        for (int i = 0; i < timMessage.getElementCount(); i++) {
            TIMElem timElem = timMessage.getElement(i);
            if (timElem instanceof TIMGroupTipsElem) {
                TIMGroupTipsElem tipsElem = (TIMGroupTipsElem) timMessage.getElement(i);
                switch (tipsElem.getTipsType()) {
                    case Join:
                        appendChangedMembers(" 加入了多人协作", build, tipsElem);
                        break;
                    case Kick:
                        appendChangedMembers(" 被请离了多人协作", build, tipsElem);
                        break;
                    case Quit:
                        TIMUserProfile opUserInfo = tipsElem.getOpUserInfo();
                        if (opUserInfo != null) {
                            // A newline is added only between lines, so the text never starts with
                            // a blank line.
                            if (build.length() != 0) build.append("\n");
                            build.append(opUserInfo.getNickName()).append(" 退出了多人协作");
                        }
                        break;
                    case ModifyMemberInfo:
                        appendChangedMembers(" 修改了成员信息", build, tipsElem);
                        break;
                }
            }
        }
        return build.toString();
    }

    /**
     * Appends one line per changed member, as nickname followed by the suffix. A null or empty
     * map appends nothing.
     */
    private void appendChangedMembers(String suffix, StringBuilder build, TIMGroupTipsElem tipsElem) {
        Map<String, TIMUserProfile> changedUserInfo = tipsElem.getChangedUserInfo();
        if (changedUserInfo != null && !changedUserInfo.isEmpty()) {
            for (Map.Entry<String, TIMUserProfile> entry : changedUserInfo.entrySet()) {
                if (build.length() != 0) build.append("\n");
                build.append(entry.getValue().getNickName()).append(suffix);
            }
        }
    }

    /**
     * Returns the text of the first element that yields one: a text element's text, or for a
     * custom element a summary of one of four map-point actions naming the point title. Custom
     * elements of other types, or whose data fails to parse, are skipped and the loop moves on; if
     * no element matches, a fixed fallback string is returned.
     */
    private String buildMessageText(TIMMessage timMessage) {
        for (int i = 0; i < timMessage.getElementCount(); i++) {
            TIMElem timElem = timMessage.getElement(i);
            if (timElem instanceof TIMTextElem) {
                return ((TIMTextElem) timMessage.getElement(i)).getText();
            } else if (timElem instanceof TIMCustomElem) {
                TIMCustomElem timCustomElem = (TIMCustomElem) timElem;
                // Catching here keeps one malformed custom element from breaking the whole row;
                // getJSONObject throws when the key is missing.
                try {
                    CustomElementData customElementData = new CustomElementData(timCustomElem);
                    switch (customElementData.getMsgType()) {
                        case CustomElementData.MSG_TYPE_FINISH_EDIT_POINT://修改地点名称
                            // The edit message stores the point under point_data, while the add
                            // message below uses point; the delete message carries only the title.
                            return "我编辑了一个点[" + JsonUtils.fromJson(MapPointBean.class, customElementData.getMsgBody().getJSONObject("point_data")).title + "]";
                        case CustomElementData.MSG_TYPE_DELETE_POINT://删除地点
                            // optString yields an empty string when point_title is absent, so the
                            // brackets are then empty.
                            return "我删除了一个点[" + customElementData.getMsgBody().optString("point_title") + "]";
                        case CustomElementData.MSG_TYPE_RELIST_POINT://地点排序
                            return "我重新整理了一下地点顺序";
                        case CustomElementData.MSG_TYPE_ADD_POINT://新增地点
                            return "我新增了一个点[" + JsonUtils.fromJson(MapPointBean.class, customElementData.getMsgBody().getJSONObject("point")).title + "]";
                    }
                } catch (Exception e) {
                    // FIXME: 捕获解析数据时的崩溃
                    e.printStackTrace();
                }
            }
        }
        return "无内容";
    }

    /**
     * Turns each tips element and each recognised custom element of every message in the batch
     * into a GroupEventBean added to events, all stamped with the message timestamp. Tips events
     * carry a nickname directly; custom events get the sender's nickname through createEvent.
     */
    private void addEvents(List<TIMMessage> messages) {
        for (TIMMessage timMessage : messages) {
            long msgTime = timMessage.timestamp();
            for (int i = 0; i < timMessage.getElementCount(); i++) {
                TIMElem timElem = timMessage.getElement(i);
                if (timElem instanceof TIMGroupTipsElem) {
                    TIMGroupTipsElem tipsElem = (TIMGroupTipsElem) timElem;
                    String changedNick = "";
                    DebugLog.lookMethods("tipsElem", tipsElem);
                    Map<String, TIMUserProfile> changedUserInfo = tipsElem.getChangedUserInfo();
                    // Only the last member iterated survives in changedNick, so each tips element
                    // yields one event naming a single member, unlike buildTipsText, which lists
                    // all. With an empty map the nick stays an empty string.
                    for (Map.Entry<String, TIMUserProfile> entry : changedUserInfo.entrySet()) {
                        changedNick = entry.getValue().getNickName();
                    }
                    switch (tipsElem.getTipsType()) {
                        case Join:
                            events.add(new GroupEventBean("成员状态", changedNick, "加入了多人协作", msgTime));
                            break;
                        case Kick:
                            events.add(new GroupEventBean("成员状态", changedNick, "被请离了多人协作", msgTime));
                            break;
                        case Quit:
                            TIMUserProfile opUserInfo = tipsElem.getOpUserInfo();
                            // A Quit with no operator profile produces no event.
                            if (opUserInfo != null) {
                                events.add(new GroupEventBean("成员状态", opUserInfo.getNickName(), "退出了多人协作", msgTime));
                            }
                            break;
                        case ModifyMemberInfo:
                            events.add(new GroupEventBean("成员状态", changedNick, "修改了成员信息", msgTime));
                            break;
                    }
                } else if (timElem instanceof TIMCustomElem) {
                    TIMCustomElem timCustomElem = (TIMCustomElem) timElem;
                    CustomElementData customElementData = new CustomElementData(timCustomElem.getData());
                    try {
                        switch (customElementData.getMsgType()) {
                            case CustomElementData.MSG_TYPE_FINISH_EDIT_POINT://修改地点名称
                                MapPointBean mapPointBean = JsonUtils.fromJson(MapPointBean.class, customElementData.getMsgBody().getJSONObject("point_data"));
                                String previous_title = customElementData.getMsgBody().optString("previous_title");
                                // Same title before and after means the point was edited in place;
                                // otherwise the event reports a rename. Example: previous title A
                                // and new title B give the rename text naming A, then B.
                                if (TextUtils.equals(mapPointBean.title, previous_title)) {
                                    events.add(createEvent("成员操作", timMessage.getSender(), " 编辑了 " + mapPointBean.title + " 地点", msgTime));
                                } else {
                                    events.add(createEvent("成员操作", timMessage.getSender(), " 修改了 " + previous_title + " 地点名称为:" + mapPointBean.title, msgTime));
                                }
                                break;
                            case CustomElementData.MSG_TYPE_DELETE_POINT://删除地点
                                // getString throws when point_title is missing; the catch below
                                // then drops the event for this element only.
                                String point_title = customElementData.getMsgBody().getString("point_title");
                                events.add(createEvent("成员操作", timMessage.getSender(), " 删除了 " + point_title + " 为地点", msgTime));
                                break;
                            case CustomElementData.MSG_TYPE_RELIST_POINT://地点排序
                                events.add(createEvent("成员操作", timMessage.getSender(), " 重新整理了一下地点顺序", msgTime));
                                break;
                            case CustomElementData.MSG_TYPE_ADD_POINT://新增地点
                                MapPointBean newMapPointBean = JsonUtils.fromJson(MapPointBean.class, customElementData.getMsgBody().getJSONObject("point"));
                                events.add(createEvent("成员操作", timMessage.getSender(), " 添加了 " + newMapPointBean.title + " 为地点", msgTime));
                                break;
                        }

                    } catch (Exception e) {
                        // FIXME: 捕获解析频道事件数据时的崩溃
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Every message is one row, including system-info rows.
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        final TIMMessage timMessage = messages.get(position);

        if (viewHolder instanceof ChatItemViewHolder) {
            final ChatItemViewHolder itemHolder = (ChatItemViewHolder) viewHolder;
            itemHolder.tvText.setText(buildMessageText(timMessage));
            // Cleared first so a recycled holder does not show the previous sender's name while
            // the lookup is pending.
            itemHolder.tvNick.setText("");
            // The message id is stored on the icon, with the tv_content id as tag key; the
            // callback compares it to find out whether this holder has since been rebound to
            // another message.
            itemHolder.ivIcon.setTag(R.id.tv_content, timMessage.getMsgUniqueId());
            OtherUserInfoCache.getInstance(context).fetchUserInfo(timMessage.getSender(), new OtherUserInfoCache.UserInfoCallback() {
                @Override
                public void onUserInfo(UserInfo userInfo) {
                    Object shownMsgId = itemHolder.ivIcon.getTag(R.id.tv_content);
                    // Nick and avatar are applied only when user info exists and the holder still
                    // shows this message. Without user info the icon falls back to the default
                    // head; a holder rebound to another message is left alone.
                    if (userInfo != null && shownMsgId != null && shownMsgId.equals(timMessage.getMsgUniqueId())) {
                        itemHolder.tvNick.setText(userInfo.profile.nickname);
                        ImageLoader.with(context).url(userInfo.profile.avatar).circle().placeholder(R.drawable.default_head).error(R.drawable.default_head).into(itemHolder.ivIcon);
                    } else if (shownMsgId != null && shownMsgId.equals(timMessage.getMsgUniqueId())) {
                        itemHolder.ivIcon.setImageResource(R.drawable.default_head);
                    }
                }
            });
            itemHolder.tvTime.setVisibility(View.VISIBLE);
            // Message timestamps are in seconds and the formatter takes milliseconds, so
            // 1,500,000,000 s becomes 1,500,000,000,000 ms.
            itemHolder.tvTime.setText(TimeUtils.formatTimeMillis(timMessage.timestamp() * 1000));
            // Tapping the text only logs the message and the JSON of any custom elements through
            // DebugLog; the row does not change.
            itemHolder.tvText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugLog.lookObjectMethods(timMessage);
                    for (int i = 0; i < timMessage.getElementCount(); i++) {
                        TIMElem timElem = timMessage.getElement(i);
                        if (timElem instanceof TIMCustomElem) {
                            TIMCustomElem timCustomElem = (TIMCustomElem) timMessage.getElement(i);
                            CustomElementData customElementData = new CustomElementData(timCustomElem);
                            DebugLog.lookDebug("data:" + customElementData.json);
                        }
                    }
                }
            });
            // Outgoing rows, which show the user's own messages, hide the nickname; incoming rows
            // show it.
            if (!itemHolder.outgoing) {
                itemHolder.tvNick.setVisibility(View.VISIBLE);
            } else {
                itemHolder.tvNick.setVisibility(View.GONE);
            }
        } else if (viewHolder instanceof SystemInfoViewHolder) {
            ((SystemInfoViewHolder) viewHolder).tvContent.setText(buildTipsText(timMessage));
        }
    }

    /**
     * New messages go to the end and the whole list is redrawn before events are collected; the
     * events list is not shown by this adapter, so that order does not affect the display.
     */
    public void appendMessages(List<TIMMessage> messages) {
        this.messages.addAll(messages);
        notifyDataSetChanged();
        addEvents(messages);
    }

    /**
     * Type 3 is a system row, 1 an own message and 2 someone else's. A tips element wins over
     * isSelf, so an own message holding one is still shown as system info.
     */
    @Override
    public int getItemViewType(int position) {
        TIMMessage timMessage = messages.get(position);
        for (int i = 0; i < timMessage.getElementCount(); i++) {
            TIMElem timElem = timMessage.getElement(i);
            if (timElem instanceof TIMGroupTipsElem) {
                return 3;
            }
        }
        if (timMessage.isSelf()) {
            return 1;
        }
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any type other than 3 or 2 gets the right-hand layout with outgoing set, which is the
        // path type 1 takes.
        if (viewType == 3) {
            viewHolder = new SystemInfoViewHolder(LayoutInflater.from(context).inflate(R.layout.lv_item_system_info, parent, false));
        } else if (viewType == 2) {
            viewHolder = new ChatItemViewHolder(LayoutInflater.from(context).inflate(R.layout.lv_item_chat_left, parent, false), false);
        } else {
            viewHolder = new ChatItemViewHolder(LayoutInflater.from(context).inflate(R.layout.lv_item_chat_right, parent, false), true);
        }
        return viewHolder;
    }

    /**
     * Row for a normal message; outgoing is fixed at creation from the view type and decides
     * whether the nickname is visible.
     */
    static class ChatItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_nick)
        TextView tvNick;
        @BindView(R.id.tv_text)
        TextView tvText;
        boolean outgoing;

        ChatItemViewHolder(View itemView, boolean outgoing) {
            super(itemView);
            this.outgoing = outgoing;
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Row for a message holding group tips; it shows only the joined tips text.
     */
    static class SystemInfoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_content)
        TextView tvContent;

        SystemInfoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * The batch is inserted at the front in its own order, shifting every existing position by its
     * size, hence the full refresh.
     */
    public void prependMessages(List<TIMMessage> newMessages) {
        this.messages.addAll(0, newMessages);
        notifyDataSetChanged();
        addEvents(newMessages);
    }
}
