/*
 * Shows one group conversation's messages in a reversed RecyclerView and lets the user switch to a
 * list of group events. initViews binds the views, reads the groupId argument and builds the
 * adapter, then calls initConversation, which opens the group conversation and loads the first
 * page. After that, each pull-to-refresh calls loadMessages to fetch the next older page.
 * lastMessage is shared between these calls as the paging anchor, so each request continues from
 * the last message of the page before. showMessages lets the host push new messages to the other
 * end of the list once initViews has created the adapter.
 */
package com.zenbelor.epin.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.zenbelor.aitframework.core.BaseFragment;
import com.zenbelor.aitframework.utils.DebugLog;
import com.zenbelor.epin.R;
import com.zenbelor.epin.activity.PersonalityMapActivity;
import com.zenbelor.epin.adapter.ChatListAdapter;
import com.zenbelor.epin.adapter.GroupEventListAdapter;
import com.zenbelor.epin.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatListFragment extends BaseFragment {

    /**
     * Holds the displayed messages. appendMessages adds fetched pages at one end and
     * prependMessages adds pushed messages at the other, and its events list feeds the event view.
     */
    private ChatListAdapter adapter;

    /**
     * Read from the "groupId" argument in initViews, before initConversation uses it to open the
     * conversation.
     */
    private String groupId;
    private TIMConversation conversation;

    /**
     * A page that reaches this size passes true to refreshLayout.setEnableRefresh, a shorter one false: 20
     * messages gives true, 7 gives false.
     */
    private int pageSize = 20;
    /**
     * Last message of the most recent non-empty page. It is null until then, so the first
     * getMessage call passes null as its anchor.
     */
    private TIMMessage lastMessage;

    /**
     * Stores groupId as a fragment argument so initViews can read it back with getArgument.
     */
    public static ChatListFragment newInstance(String groupId) {
        ChatListFragment fragment = new ChatListFragment();
        fragment.putArgument("groupId", groupId);
        return fragment;
    }

    /**
     * Needs groupId and the bound refreshLayout, so it runs at the end of initViews. Refresh
     * starts disabled and is switched on only by loadMessages once a full page arrives.
     */
    private void initConversation() {

        conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.Group,    //会话类型：群组
                groupId);                      //群组ID

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadMessages();
            }
        });
        refreshLayout.setEnableRefresh(false);

        loadMessages();
    }

    /**
     * Requests up to pageSize messages after lastMessage. Both callbacks call finishRefresh, so
     * the refresh indicator stops whether the request succeeds or fails.
     */
    private void loadMessages() {
        conversation.getMessage(pageSize, lastMessage, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
                DebugLog.lookDebug("getMessage onError:" + s + "  i:" + i);
                refreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                refreshLayout.finishRefresh();
                DebugLog.lookDebug("getMessage onSuccess");
                adapter.appendMessages(timMessages);
                // An empty page keeps the previous anchor. Because 0 is below pageSize, it also
                // turns refresh off.
                if (!timMessages.isEmpty()) {
                    lastMessage = timMessages.get(timMessages.size() - 1);
                }
                refreshLayout.setEnableRefresh(timMessages.size() >= pageSize);
            }
        });
    }


    @BindView(R.id.status_bar)
    View statusBar;
    @BindView(R.id.btn_filter)
    ImageView btnFilter;
    @BindView(R.id.listView)
    RecyclerView listView;
    @BindView(R.id.groupEvent)
    ListView groupEvent;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chat_list;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        ButterKnife.bind(this, rootView);
        groupId = getArgument("groupId");

        StatusBarUtils.adjustViewForStatusBar(statusBar);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        // Reverse layout puts adapter position 0 at the bottom, so the list reads from the bottom
        // up like a chat.
        linearLayoutManager.setReverseLayout(true);
        listView.setLayoutManager(linearLayoutManager);
        adapter = new ChatListAdapter(activity, new ArrayList<TIMMessage>());
        listView.setAdapter(adapter);
        // The event list also stacks from the bottom, matching the message list.
        groupEvent.setStackFromBottom(true);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        initConversation();
    }

    /**
     * Does nothing before initViews has created the adapter, so messages passed earlier are
     * dropped.
     */
    public void showMessages(List<TIMMessage> timMessageList) {
        if (adapter != null) {
            adapter.prependMessages(timMessageList);
        }
    }


    /**
     * btn_filter uses its selected state as a toggle between the message list and the event list.
     * Each switch to events builds a new GroupEventListAdapter over adapter.events. btn_input acts
     * only when the host activity is a PersonalityMapActivity.
     */
    @OnClick({R.id.btn_filter, R.id.btn_input})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_filter:
                if (btnFilter.isSelected()) {
                    btnFilter.setSelected(false);
                    listView.setVisibility(View.VISIBLE);
                    groupEvent.setVisibility(View.GONE);
                } else {
                    btnFilter.setSelected(true);
                    listView.setVisibility(View.GONE);
                    groupEvent.setVisibility(View.VISIBLE);
                    groupEvent.setAdapter(new GroupEventListAdapter(activity, adapter.events));
                }
                break;
            case R.id.btn_input:
                if(getActivity() instanceof PersonalityMapActivity) {
                    PersonalityMapActivity activity = (PersonalityMapActivity) getActivity();
                    activity.multiPlayerAgent.showTextInput();
                }
                break;
        }
    }
}
