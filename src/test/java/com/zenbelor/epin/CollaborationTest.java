/*
 * Runs a two-member collaborative map end to end. setUp creates an owner and a member through the
 * backend, makes a map with one point, and has the member accept an invitation token, so every
 * test starts with a shared map. That map's IM group is named pm followed by the map id. Each test
 * signs one user in and opens PersonalityMapActivity. The other member then acts through backend
 * calls or TIMServer messages, and the test waits on the main looper before checking the member
 * strip, danmu rows, chat list, markers and dialogs. The danmu buffer is filled by a listener that
 * shown attaches only after the activity is ready.
 */
package com.zenbelor.epin;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMServer;
import com.tencent.imsdk.TIMTextElem;
import com.zenbelor.backend.Backend;
import com.zenbelor.epin.activity.PersonalityMapActivity;
import com.zenbelor.epin.bean.CustomElementData;
import com.zenbelor.epin.bean.UserInfo;
import com.zenbelor.epin.common.UserSession;
import com.zenbelor.epin.fragment.ChatListFragment;
import com.zenbelor.epin.fragment.MapListWebFragment;
import com.zenbelor.epin.utils.ImUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Collaborative maps over the IM stand-in: the test is one member, TIMServer plays the other. */
// Native graphics: the map markers' drawing-cache captures draw on real canvases.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollaborationTest {
    /**
     * Static and pre-incremented for every user created, so the owner and member always get
     * different phone numbers.
     */
    private static long phone = 13912000000L;
    private Backend b;
    private String ownerPhone, memberPhone, owner, member, ownerId, memberId, group;
    private int mapId, pointId;
    /**
     * Holds the danmu rows as nick:message; entries, in the order they are added to
     * multi_play_root.
     */
    private final StringBuilder danmu = new StringBuilder();

    @Before
    public void setUp() {
        // Both app state and IM server state are reset, so group history and members from an
        // earlier test cannot appear here.
        TestSupport.reset();
        TIMServer.reset();
        b = TestSupport.backend();
        // createUser returns the user's token, which later backend calls pass as the acting user.
        owner = b.createUser(ownerPhone = "" + ++phone);
        member = b.createUser(memberPhone = "" + ++phone);
        // The numeric user id is also the IM identifier the tests compare with the login user and
        // the group members.
        ownerId = b.call("GET", "/user/", owner, null).getAsJsonObject().get("id").getAsString();
        memberId = b.call("GET", "/user/", member, null).getAsJsonObject().get("id").getAsString();
        // The owner creates the map and point A. pointId is used by the live-edit and history
        // tests.
        mapId = b.call("POST", "/pms/", owner, "{\"title\":\"协作\"}").getAsJsonObject().get("id").getAsInt();
        pointId = addPoint(owner, "A").get("id").getAsInt();
        // The owner issues an invitation token and the member accepts it, so both are
        // collaborators before any test starts.
        String token = b.call("POST", "/pms/" + mapId + "/collaborators/invitation/", owner, null).getAsJsonObject().get("token").getAsString();
        b.call("POST", "/pms/" + mapId + "/collaborators/", member, "{\"token\":\"" + token + "\"}");
        // Map 7, for example, gives the group pm7.
        group = "pm" + mapId;
    }

    private JsonObject addPoint(String token, String title) {
        // Every point gets the same location; only the title differs.
        return b.call("POST", "/pms/" + mapId + "/points/", token, "{\"title\":\"" + title + "\",\"location\":{\"latitude\":31.2,\"longitude\":121.4}}").getAsJsonObject();
    }

    /** Signs in as the login screen does: token, then ImUtils fetches the user and signs in to IM. */
    private void signIn(String phone, String id) {
        TestSupport.signIn(phone);
        // IM sign-in uses the user data fetched from the server. The wait ends once TIMManager
        // reports this user id as logged in.
        ImUtils.loginWithServerUser();
        TestSupport.idleUntil(() -> id.equals(TIMManager.getInstance().getLoginUser()));
    }

    private PersonalityMapActivity open() {
        // mapId is passed as a string extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalityMapActivity.class).putExtra("mapId", "" + mapId);
        return shown(Robolectric.buildActivity(PersonalityMapActivity.class, intent).setup().get());
    }

    private PersonalityMapActivity shown(PersonalityMapActivity a) {
        // The activity is ready when the multiplayer agent exists, the member strip has an entry
        // and the chat fragment has a view. The danmu listener is attached only after that.
        TestSupport.idleUntil(() -> a.multiPlayerAgent != null && a.llPerson.getChildCount() > 0 && chat(a).getView() != null);
        ((ViewGroup) a.findViewById(R.id.multi_play_root)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View row) {
                // Each added row is read for its nick and message text at the moment it is added.
                danmu.append(((TextView) row.findViewById(R.id.tv_nick)).getText()).append(':').append(((TextView) row.findViewById(R.id.tv_msg)).getText()).append(';');
            }

            public void onChildViewRemoved(View parent, View row) {
            }
        });
        return a;
    }

    private static ChatListFragment chat(PersonalityMapActivity a) {
        // Returns null when none of the activity's fragments is a ChatListFragment.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof ChatListFragment) return (ChatListFragment) f;
        return null;
    }

    private static int rows(PersonalityMapActivity a) {
        return ((RecyclerView) chat(a).getView().findViewById(R.id.listView)).getAdapter().getItemCount();
    }

    private static TIMElem text(String s) {
        TIMTextElem e = new TIMTextElem();
        e.setText(s);
        return e;
    }

    private static TIMElem custom(int type, boolean log, String body) throws Exception {
        TIMCustomElem e = new TIMCustomElem();
        // The data is built by CustomElementData from a type, a log flag and a JSON body.
        e.setData(CustomElementData.generateCustomData(type, log, new JSONObject(body)));
        return e;
    }

    private static View mask(PersonalityMapActivity a, int i) {
        // Index 0 is the owner and 1 the member. The presence test shows this mask is visible
        // while a member's status says in_room false.
        return a.llPerson.getChildAt(i).findViewById(R.id.iv_mask);
    }

    /** Expands the member strip and opens the card of the second member (the owner is first). */
    private static TextView cardButton(PersonalityMapActivity a) {
        // Waits for both entries, expands the strip with llInvite, then taps the second entry's
        // avatar to open its card dialog.
        TestSupport.idleUntil(() -> a.llPerson.getChildCount() == 2);
        a.llInvite.performClick();
        a.llPerson.getChildAt(1).findViewById(R.id.iv_image).performClick();
        return (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn);
    }

    private boolean memberStillCollaborates() {
        // The trailing comma stops a match on a longer id: for map 1 it matches "id":1, but not
        // "id":12,.
        return b.call("GET", "/user/pms/titles", member, null).toString().contains("\"id\":" + mapId + ",");
    }

    @Test
    public void openFromStartShowsMembersPresenceAndOfflineBanner() throws Exception {
        signIn(ownerPhone, ownerId);
        // The member's stored status is set to out of the room before the owner opens anything.
        TIMServer.member(group, memberId).getCustomInfo().put("status", "{\"in_room\":false}".getBytes("UTF-8"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the map as the map list page does, through its openNativePage handler with path
        // openMap.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MapListWebFragment)
                ((MapListWebFragment) f).handle("openNativePage", "{\"path\":\"openMap\",\"mapId\":\"" + mapId + "\"}", null);
        PersonalityMapActivity a = shown(TestSupport.startNext(PersonalityMapActivity.class));
        TestSupport.idleUntil(() -> a.llPerson.getChildCount() == 2);
        assertEquals(View.GONE, mask(a, 0).getVisibility());
        assertEquals(View.VISIBLE, mask(a, 1).getVisibility());
        // Opening the map writes in_room true into the owner's own group status.
        assertTrue(new String(TIMServer.member(group, ownerId).getCustomInfo().get("status"), "UTF-8").contains("\"in_room\":true"));
        // An online custom message of type -1 from the member with in_room true hides the member's
        // mask.
        TIMServer.sendOnlineAs(memberId, group, custom(-1, false, "{\"in_room\":true}"));
        TestSupport.idleFor(100);
        assertEquals(View.GONE, mask(a, 1).getVisibility());
        View offline = a.findViewById(R.id.tv_offline);
        // Losing the IM connection shows tv_offline, and reconnecting hides it again.
        TIMServer.setConnected(false);
        TestSupport.idleFor(100);
        assertEquals(View.VISIBLE, offline.getVisibility());
        TIMServer.setConnected(true);
        TestSupport.idleFor(100);
        assertEquals(View.GONE, offline.getVisibility());
    }

    @Test
    public void chatGoesToGroupDanmuAndChatList() {
        signIn(ownerPhone, ownerId);
        PersonalityMapActivity a = open();
        int before = rows(a);
        a.findViewById(R.id.btn_input).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // Sending an empty input leaves the dialog open. stored is counted after that send, so
        // only the real message is measured.
        input.findViewById(R.id.btn_send).performClick();
        TestSupport.idleFor(100);
        assertTrue(input.isShowing());
        int stored = TIMServer.history(group).size();
        ((EditText) input.findViewById(R.id.et_input)).setText("大家好");
        input.findViewById(R.id.btn_send).performClick();
        TestSupport.idleFor(100);
        assertFalse(input.isShowing());
        assertEquals(stored + 1, TIMServer.history(group).size());
        assertEquals(ownerId, TIMServer.history(group).get(stored).getSender());
        // The nick is 用户 followed by the last four digits of the phone, which is substring(7) of
        // an eleven-digit number.
        assertTrue(danmu.toString(), danmu.toString().endsWith("用户" + ownerPhone.substring(7) + ":大家好;"));
        TIMServer.sendAs(memberId, group, text("你好"));
        TestSupport.idleFor(100);
        assertTrue(danmu.toString(), danmu.toString().endsWith("用户" + memberPhone.substring(7) + ":你好;"));
        // Turning danmu off means the next group message adds no danmu row.
        a.findViewById(R.id.btn_danmu).performClick();
        int shown = danmu.length();
        TIMServer.sendAs(memberId, group, text("看不到弹幕"));
        TestSupport.idleFor(100);
        assertEquals(shown, danmu.length());
        // All three messages still reach the chat list, including the one hidden from danmu.
        assertEquals(before + 3, rows(a));
    }

    @Test
    public void historyPagesBy20AndFilterShowsGroupEvents() throws Exception {
        // Twenty-four texts and one logged custom message are already in the group before the
        // owner signs in.
        for (int i = 0; i < 24; i++) TIMServer.sendAs(memberId, group, text("第" + i + "条"));
        TIMServer.sendAs(memberId, group, custom(6003, true, "{\"points_ids\":[" + pointId + "]}"));
        signIn(ownerPhone, ownerId);
        PersonalityMapActivity a = open();
        // The first page shows 20 rows. autoRefresh then loads older history until 26 rows are
        // listed.
        TestSupport.idleUntil(() -> rows(a) == 20);
        SmartRefreshLayout refresh = (SmartRefreshLayout) chat(a).getView().findViewById(R.id.refreshLayout);
        assertTrue(refresh.autoRefresh());
        TestSupport.idleFor(3000);
        assertEquals(26, rows(a));
        assertFalse(refresh.autoRefresh());
        // The filter shows the group event list with two entries, the first being the member
        // joining.
        chat(a).getView().findViewById(R.id.btn_filter).performClick();
        ListView events = (ListView) chat(a).getView().findViewById(R.id.groupEvent);
        assertEquals(View.VISIBLE, events.getVisibility());
        assertEquals(2, events.getAdapter().getCount());
        TextView first = (TextView) events.getAdapter().getView(0, null, events).findViewById(R.id.tv_content);
        assertEquals("用户" + memberPhone.substring(7) + " 加入了多人协作", first.getText().toString());
    }

    @Test
    public void liveEditsOfTheOtherMemberChangeTheMap() throws Exception {
        signIn(ownerPhone, ownerId);
        PersonalityMapActivity a = open();
        TestSupport.idleUntil(() -> a.markerAgent.markers.size() == 1);
        String points = "/pms/" + mapId + "/points/";
        // The member starting and then ending an edit of A turns containsMarker for A's marker
        // from true back to false.
        b.call("POST", points + pointId + "/editing/", member, null);
        TestSupport.idleFor(100);
        assertTrue(a.markerAgent.containsMarker(a.markerAgent.markers.get(0)));
        b.call("DELETE", points + pointId + "/editing/", member, null);
        TestSupport.idleFor(100);
        assertFalse(a.markerAgent.containsMarker(a.markerAgent.markers.get(0)));
        // The member adds B only through the backend. The map still gains B's marker, and a danmu
        // row announces it.
        JsonObject added = addPoint(member, "B");
        TestSupport.idleFor(100);
        assertEquals(2, a.markerAgent.markers.size());
        assertTrue(danmu.toString(), danmu.toString().contains("我新增了一个点[B]"));
        // A type 6001 message carrying B again leaves two points and two markers, so a point
        // already shown is not added twice.
        TIMServer.sendAs(memberId, group, custom(6001, true, "{\"point\":" + added + "}"));
        TestSupport.idleFor(100);
        assertEquals(2, a.points.size());
        assertEquals(2, a.markerAgent.markers.size());
        b.call("PUT", points + pointId + "/", member, "{\"title\":\"A2\",\"location\":{\"latitude\":31.2,\"longitude\":121.4}}");
        // After A is renamed A2, a type 6003 message listing B then A puts the points in that
        // order and carries the new title.
        TIMServer.sendAs(memberId, group, custom(6003, true, "{\"points_ids\":[" + added.get("id") + "," + pointId + "]}"));
        TestSupport.idleFor(100);
        assertEquals(added.get("id").getAsInt(), a.points.get(0).id);
        assertEquals("A2", a.points.get(1).title);
        // A type 6002 message naming B, followed by B's deletion, leaves one point and one marker.
        TIMServer.sendAs(memberId, group, custom(6002, true, "{\"point_title\":\"B\"}"));
        b.call("DELETE", points + added.get("id") + "/", member, null);
        TestSupport.idleFor(100);
        assertEquals(1, a.points.size());
        assertEquals(1, a.markerAgent.markers.size());
    }

    @Test
    public void ownerRemovesMember() {
        signIn(ownerPhone, ownerId);
        PersonalityMapActivity a = open();
        // Signed in as owner, the member's card button reads 移出协作.
        TextView btn = cardButton(a);
        assertEquals("移出协作", btn.getText().toString());
        btn.performClick();
        // Success shrinks the strip to the owner and shows the toast. The member leaves both the
        // backend list and the IM group, and the map stays open.
        TestSupport.idleUntil(() -> a.llPerson.getChildCount() == 1);
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(memberStillCollaborates());
        assertNull(TIMServer.member(group, memberId));
        assertFalse(a.isFinishing());
    }

    @Test
    public void removingSomeoneWhoAlreadyLeftShowsTheServerError() {
        signIn(ownerPhone, ownerId);
        PersonalityMapActivity a = open();
        TextView btn = cardButton(a);
        // The member leaves through the backend first, so the owner's removal fails and the
        // server's message appears as a toast.
        b.call("DELETE", "/pms/" + mapId + "/collaborators/" + memberId + "/", member, null);
        btn.performClick();
        TestSupport.idleUntil(() -> "该用户不是协作者".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertFalse(memberStillCollaborates());
    }

    @Test
    public void memberLeavesTheMap() {
        signIn(memberPhone, memberId);
        PersonalityMapActivity a = open();
        // Signed in as the member, entry 1 is the member's own card. Its button reads 退出协作 and
        // closes the map.
        TextView btn = cardButton(a);
        assertEquals("退出协作", btn.getText().toString());
        btn.performClick();
        TestSupport.idleUntil(a::isFinishing);
        assertFalse(memberStillCollaborates());
        assertNull(TIMServer.member(group, memberId));
    }

    @Test
    public void removedMemberIsToldAndLeaves() {
        signIn(memberPhone, memberId);
        PersonalityMapActivity a = open();
        // The owner removes the member through the backend. The member's screen shows the notice
        // and finishes once it is confirmed.
        b.call("DELETE", "/pms/" + mapId + "/collaborators/" + memberId + "/", owner, null);
        TestSupport.idleFor(100);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("很抱歉，您已被Map主移出该地图", ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
        notice.findViewById(R.id.btn_sure).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void autoSignInWithAnOutdatedStoredSignatureFetchesAFreshOne() {
        signIn(memberPhone, memberId);
        UserInfo stored = UserSession.getUserInfo();
        // A wrong signature is saved and the IM server is reset, so no session remains. autoLogin
        // must still end with the member logged in and the stored user id unchanged.
        stored.im.sig = "outdated";
        UserSession.saveUserInfo(stored);
        TIMServer.reset();
        ImUtils.autoLogin();
        TestSupport.idleUntil(() -> memberId.equals(TIMManager.getInstance().getLoginUser()));
        assertEquals(memberId, UserSession.getUserId());
    }
}
