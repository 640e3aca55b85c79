// Stand-in for the app's REST backend (AppApi, MapApi, CollaboratorApi): a loopback HTTP server keeping its state in memory.
package com.zenbelor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.imsdk.TIMServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Backend {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int CODE_DIGITS = 4;
    private static final long SMS_INTERVAL = 60000L, SMS_LIFETIME = 600000L, DAY = 86400000L;
    private static final int MAX_COLLABORATORS = 10;

    private final HttpServer server;
    private final String url;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, Long> smsSent = new HashMap<String, Long>();
    private final Map<String, Integer> tokens = new HashMap<String, Integer>();
    private final Map<String, String> lastTokens = new HashMap<String, String>();
    private final Map<String, String> wxCodes = new HashMap<String, String>();
    private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    private final Map<Integer, Pm> maps = new LinkedHashMap<Integer, Pm>();
    private final Map<Integer, Point> points = new LinkedHashMap<Integer, Point>();
    private final Map<String, Invitation> invitations = new HashMap<String, Invitation>();
    private final Map<Integer, byte[]> images = new HashMap<Integer, byte[]>();
    private final Map<Integer, String> imageTypes = new HashMap<Integer, String>();
    private final List<JsonObject> traces = new ArrayList<JsonObject>();
    private final List<JsonObject> feedback = new ArrayList<JsonObject>();
    private final List<JsonObject> templates = new ArrayList<JsonObject>();
    private int nextId = 1, startCount;
    private int latestCode = 7;
    private String latestName = "2.1.4", latestDescription = "";

    private static final class User {
        int id; String phone, openId, nickname, avatar, gender, birthday, sig; long sigExpire;
    }

    private static final class Pm {
        int id, owner, viewCounts, displayStyle; String title, des, cover, imGroup, created, timePublished;
        boolean isPublic, published, showRoute;
        final Set<Integer> collaborators = new LinkedHashSet<Integer>(), fans = new LinkedHashSet<Integer>();
        final Map<String, Integer> preAdd = new HashMap<String, Integer>();
    }

    private static final class Point {
        int id, map, type, reference, editing; String title, description, desc, amapId; double lat, lng;
        JsonElement extra; boolean shared;
    }

    private static final class Invitation {
        int id, map, inviter; String token; long expire;
    }

    private static final class Req {
        String method, path, auth, type; String[] seg; Map<String, String> query; byte[] body; List<String> args; User me;
    }

    private static final class Reply {
        final int code; final String type; final byte[] body;
        Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
    }

    private static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String detail) { super(detail); this.code = code; }
    }

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
        String[] names = {"美食地图", "旅行地图", "购物地图"};
        for (int i = 0; i < names.length; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("id", nextId++);
            t.addProperty("time_created", time(System.currentTimeMillis()));
            t.addProperty("title", names[i]);
            t.addProperty("order", i + 1);
            t.addProperty("cover", (String) null);
            templates.add(t);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Req r = new Req();
                r.method = ex.getRequestMethod();
                r.path = ex.getRequestURI().getPath();
                r.query = parseForm(ex.getRequestURI().getRawQuery());
                r.auth = ex.getRequestHeaders().getFirst("Authorization");
                r.type = ex.getRequestHeaders().getFirst("Content-Type");
                r.body = readAll(ex.getRequestBody());
                Reply rep = Backend.this.handle(r);
                ex.getResponseHeaders().set("Content-Type", rep.type);
                ex.sendResponseHeaders(rep.code, rep.body.length == 0 ? -1 : rep.body.length);
                OutputStream os = ex.getResponseBody();
                os.write(rep.body);
                os.close();
                ex.close();
            }
        });
        server.start();
    }

    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend running at " + b.url());
    }

    /** Base URL on the loopback address, with a trailing slash. */
    public String url() { return url; }

    public void stop() { server.stop(0); }

    public synchronized String smsCode(String phone) {
        String code = smsCodes.get(phone);
        return code != null ? code : smsCodes.get("+86" + phone);
    }

    /** Plays WeChat's auth server: a one-time code that /authentications/weixin/ accepts for this openId. */
    public synchronized String weixinCode(String openId) {
        String code = hex(16);
        wxCodes.put(code, openId);
        log("WeChat code for " + openId + ": " + code);
        return code;
    }

    /** Signs in the user of this phone number (created if new) and returns a fresh token. */
    public synchronized String createUser(String phone) {
        return issueToken(userBy(phone.startsWith("+") ? phone : "+86" + phone, null));
    }

    /** The token most recently issued to the user of this phone number (or WeChat openId). */
    public synchronized String tokenOf(String phoneOrOpenId) {
        String t = lastTokens.get(phoneOrOpenId);
        return t != null ? t : lastTokens.get("+86" + phoneOrOpenId);
    }

    public synchronized void setLatestVersion(int code, String name, String description) {
        latestCode = code;
        latestName = name;
        latestDescription = description;
    }

    /** In-process request (no HTTP) for seeding and checking state; throws on a non-2xx reply. */
    public JsonElement call(String method, String path, String token, String body) {
        Req r = new Req();
        r.method = method;
        int q = path.indexOf('?');
        r.path = q < 0 ? path : path.substring(0, q);
        r.query = parseForm(q < 0 ? null : path.substring(q + 1));
        r.auth = token == null ? null : "Token " + token;
        r.type = "application/json";
        r.body = body == null ? new byte[0] : body.getBytes(UTF8);
        Reply rep = handle(r);
        String s = new String(rep.body, UTF8);
        if (rep.code >= 300) throw new IllegalStateException(rep.code + " " + s);
        return new JsonParser().parse(s);
    }

    private synchronized Reply handle(Req r) {
        Reply rep;
        try {
            String p = r.path.replaceAll("^/+|/+$", "");
            r.seg = p.isEmpty() ? new String[0] : p.split("/");
            if (at(r, "GET", "media/images/*")) {
                Integer id = num(r.args.get(0));
                if (id == null || !images.containsKey(id)) throw new Fail(404, "图片不存在");
                rep = new Reply(200, imageTypes.get(id), images.get(id));
            } else {
                JsonElement out = route(r);
                rep = new Reply(200, "application/json; charset=utf-8", out.toString().getBytes(UTF8));
            }
        } catch (Fail f) {
            JsonObject o = new JsonObject();
            o.addProperty("detail", f.getMessage());
            rep = new Reply(f.code, "application/json; charset=utf-8", o.toString().getBytes(UTF8));
        } catch (IllegalStateException | UnsupportedOperationException | NumberFormatException | ClassCastException e) {
            JsonObject o = new JsonObject();
            o.addProperty("detail", "请求参数格式错误: " + e.getMessage());
            rep = new Reply(400, "application/json; charset=utf-8", o.toString().getBytes(UTF8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject o = new JsonObject();
            o.addProperty("detail", "服务器错误: " + e);
            rep = new Reply(500, "application/json; charset=utf-8", o.toString().getBytes(UTF8));
        }
        log(r.method + " " + r.path + " -> " + rep.code);
        return rep;
    }

    private JsonElement route(Req r) {
        if (at(r, "POST", "sms/code")) return sendSms(r);
        if (at(r, "POST", "authentications")) return loginSms(r);
        if (at(r, "POST", "authentications/weixin")) return loginWechat(r);
        if (at(r, "GET", "versions/android/latest")) return version(r);
        if (at(r, "POST", "wechat/ad/actions/start-app")) {
            log("start-app #" + ++startCount);
            return obj("count", startCount);
        }
        if (at(r, "GET", "pms/points/public/*")) {
            Point pt = points.get(num(r.args.get(0)));
            Pm pm = pt == null ? null : maps.get(pt.map);
            if (pm == null || !(pt.shared || pm.isPublic || pm.published)) throw new Fail(404, "地点不存在或未公开");
            return pointJson(pt);
        }
        if (at(r, "GET", "invitations/*")) return invitationJson(invitation(r.args.get(0)));
        User me = r.me = auth(r);
        if (at(r, "GET", "user")) return userJson(me, true);
        if (at(r, "PUT", "user/avatar")) {
            int id = storeImages(r, "avatar").get(0);
            me.avatar = imageUrl(id);
            TIMServer.setProfile(String.valueOf(me.id), me.nickname, me.avatar);
            return obj("avatar", me.avatar);
        }
        if (at(r, "PUT", "user/nickname")) {
            String nick = trim(form(r).get("nickname"));
            if (nick == null) throw new Fail(400, "昵称不能为空");
            me.nickname = nick;
            TIMServer.setProfile(String.valueOf(me.id), me.nickname, me.avatar);
            return userJson(me, true);
        }
        if (at(r, "PUT", "user/birthday")) {
            me.birthday = date(form(r).get("birthday"));
            return userJson(me, true);
        }
        if (at(r, "PUT", "user/gender")) {
            String g = str(json(r), "gender");
            if (!"male".equals(g) && !"female".equals(g)) throw new Fail(400, "性别只能是male或female");
            me.gender = g;
            return userJson(me, true);
        }
        if (at(r, "GET", "user/pms/titles")) {
            JsonArray a = new JsonArray();
            for (Pm m : maps.values()) {
                if (m.owner == me.id || m.collaborators.contains(me.id)) {
                    JsonObject o = obj("id", m.id);
                    o.addProperty("title", m.title);
                    a.add(o);
                }
            }
            return a;
        }
        if (at(r, "POST", "user/pms/favorites") || at(r, "DELETE", "user/pms/favorites")) {
            Pm m = readable(String.valueOf(intField(json(r), "pm_id")), me);
            if (r.method.equals("POST")) m.fans.add(me.id); else m.fans.remove(me.id);
            JsonObject o = obj("pm_id", m.id);
            o.addProperty("is_favorite", m.fans.contains(me.id));
            return o;
        }
        if (at(r, "POST", "user/traces")) return addTrace(r, me);
        if (at(r, "GET", "user/traces")) return mine(traces, me);
        if (at(r, "POST", "images/multiple")) {
            JsonArray a = new JsonArray();
            for (int id : storeImages(r, "images")) {
                JsonObject o = new JsonObject();
                o.addProperty("id", String.valueOf(id));
                o.addProperty("image", imageUrl(id));
                a.add(o);
            }
            return a;
        }
        if (at(r, "POST", "feedback")) {
            String content = trim(str(json(r), "content"));
            if (content == null) throw new Fail(400, "反馈内容不能为空");
            JsonObject o = record(me);
            o.addProperty("content", content);
            o.addProperty("reply", (String) null);
            feedback.add(o);
            return o;
        }
        if (at(r, "GET", "feedback")) return mine(feedback, me);
        if (at(r, "GET", "pms/common-templates")) {
            JsonArray a = new JsonArray();
            for (JsonObject t : templates) a.add(t);
            return a;
        }
        if (at(r, "POST", "pms")) {
            Pm m = new Pm();
            m.id = nextId++;
            m.owner = me.id;
            m.created = time(System.currentTimeMillis());
            m.title = "";
            patchMap(m, json(r));
            maps.put(m.id, m);
            return mapJson(m, me);
        }
        if (at(r, "POST", "pms/public")) {
            Pm m = readable(String.valueOf(intField(json(r), "id")), me);
            if (!m.published) {
                m.published = true;
                m.timePublished = time(System.currentTimeMillis());
            }
            return share(m.id, url + "share/pms/" + m.id, m.title,
                    m.des != null && !m.des.isEmpty() ? m.des : "共" + pointsOf(m).size() + "个地点");
        }
        if (at(r, "POST", "pms/points/public")) {
            Point pt = points.get(intField(json(r), "id"));
            if (pt == null) throw new Fail(404, "地点不存在");
            readable(String.valueOf(pt.map), me);
            pt.shared = true;
            return share(pt.id, url + "share/points/" + pt.id, pt.title, pt.desc);
        }
        if (at(r, "GET", "pms/*")) {
            Pm m = readable(r.args.get(0), me);
            if (m.owner != me.id) m.viewCounts++;
            return mapJson(m, me);
        }
        if (at(r, "PATCH", "pms/*")) {
            Pm m = editable(r.args.get(0), me);
            patchMap(m, json(r));
            return mapJson(m, me);
        }
        if (at(r, "DELETE", "pms/*")) {
            Pm m = map(r.args.get(0));
            if (m.owner != me.id) throw new Fail(403, "只有地图主可以删除地图");
            for (Point pt : pointsOf(m)) points.remove(pt.id);
            maps.remove(m.id);
            JsonObject o = obj("id", m.id);
            o.addProperty("deleted", true);
            return o;
        }
        if (at(r, "POST", "pms/*/points")) {
            Pm m = editable(r.args.get(0), me);
            Point pt = new Point();
            pt.id = nextId++;
            pt.map = m.id;
            fillPoint(pt, json(r));
            if (pt.amapId != null) {
                Integer holder = m.preAdd.get(pt.amapId);
                if (holder != null && holder != me.id) throw new Fail(400, "该地点正在被其他人添加");
                m.preAdd.remove(pt.amapId);
            }
            points.put(pt.id, pt);
            JsonObject body = new JsonObject();
            body.add("point", pointJson(pt));
            tell(m, me, 6001, true, body);
            return pointJson(pt);
        }
        if (at(r, "POST", "pms/*/points/copy")) {
            Pm m = editable(r.args.get(0), me);
            Point src = points.get(intField(json(r), "reference"));
            if (src == null) throw new Fail(404, "地点不存在");
            readable(String.valueOf(src.map), me);
            if (src.reference != 0 && points.containsKey(src.reference)) src = points.get(src.reference);
            for (Point pt : pointsOf(m)) {
                if (pt.id == src.id || pt.reference == src.id) throw new Fail(400, "该地点已在此地图中");
            }
            Point pt = new Point();
            pt.id = nextId++;
            pt.map = m.id;
            pt.reference = src.id;
            pt.type = src.type;
            pt.title = src.title;
            pt.lat = src.lat;
            pt.lng = src.lng;
            pt.extra = src.extra;
            pt.amapId = src.amapId;
            points.put(pt.id, pt);
            return pointJson(pt);
        }
        if (at(r, "GET", "pms/*/points/*")) {
            return pointJson(point(readable(r.args.get(0), me), r.args.get(1)));
        }
        if (at(r, "PUT", "pms/*/points/*")) {
            Point pt = point(editable(r.args.get(0), me), r.args.get(1));
            if (pt.editing != 0 && pt.editing != me.id) throw new Fail(400, "该地点正在被" + users.get(pt.editing).nickname + "编辑");
            JsonObject body = obj("previous_title", pt.title);
            fillPoint(pt, json(r));
            pt.editing = 0;
            body.add("point_data", pointJson(pt));
            tell(maps.get(pt.map), me, 6006, true, body);
            return pointJson(pt);
        }
        if (at(r, "DELETE", "pms/*/points/*")) {
            Point pt = point(editable(r.args.get(0), me), r.args.get(1));
            if (pt.editing != 0 && pt.editing != me.id) throw new Fail(400, "该地点正在被" + users.get(pt.editing).nickname + "编辑");
            points.remove(pt.id);
            JsonObject body = obj("point_id", pt.id);
            body.addProperty("point_title", pt.title);
            tell(maps.get(pt.map), me, 6002, true, body);
            JsonObject o = obj("id", pt.id);
            o.addProperty("deleted", true);
            return o;
        }
        if (at(r, "POST", "pms/*/points/*/transit")) {
            Pm from = editable(r.args.get(0), me);
            Point pt = point(from, r.args.get(1));
            Pm to = editable(String.valueOf(intField(json(r), "id")), me);
            for (Point other : pointsOf(to)) if (other.reference == pt.id) throw new Fail(400, "地点已在该地图中");
            if (to.id == from.id) throw new Fail(400, "地点已在该地图中");
            if (pt.editing != 0 && pt.editing != me.id) throw new Fail(400, "该地点正在被编辑");
            pt.map = to.id;
            pt.editing = 0;
            return pointJson(pt);
        }
        if (at(r, "POST", "pms/*/points/*/editing") || at(r, "DELETE", "pms/*/points/*/editing")) {
            Point pt = point(editable(r.args.get(0), me), r.args.get(1));
            if (pt.editing != 0 && pt.editing != me.id) throw new Fail(400, "该地点正在被" + users.get(pt.editing).nickname + "编辑");
            pt.editing = r.method.equals("POST") ? me.id : 0;
            tell(maps.get(pt.map), me, pt.editing != 0 ? 6004 : 6005, false, obj("point_id", pt.id));
            return pointJson(pt);
        }
        if (at(r, "POST", "pms/*/pre-add-points/*") || at(r, "DELETE", "pms/*/pre-add-points/*")) {
            Pm m = editable(r.args.get(0), me);
            String amap = r.args.get(1);
            Integer holder = m.preAdd.get(amap);
            if (holder != null && holder != me.id) throw new Fail(400, "该地点正在被其他人添加");
            if (r.method.equals("POST")) {
                for (Point pt : pointsOf(m)) if (amap.equals(pt.amapId)) throw new Fail(400, "该地点已在此地图中");
                m.preAdd.put(amap, me.id);
            } else {
                m.preAdd.remove(amap);
            }
            JsonObject o = obj("pm_id", m.id);
            o.addProperty("amap_id", amap);
            o.addProperty("locked", m.preAdd.containsKey(amap));
            return o;
        }
        if (at(r, "POST", "pms/*/collaborators/invitation")) {
            Pm m = map(r.args.get(0));
            if (m.owner != me.id) throw new Fail(403, "只有地图主可以邀请协作者");
            if (m.collaborators.size() >= MAX_COLLABORATORS) throw new Fail(400, "协作人数已达上限");
            boolean created = m.imGroup == null;
            if (created) TIMServer.createGroup(m.imGroup = "pm" + m.id, String.valueOf(m.owner));
            Invitation inv = new Invitation();
            inv.id = nextId++;
            inv.map = m.id;
            inv.inviter = me.id;
            inv.token = hex(12);
            inv.expire = System.currentTimeMillis() + 7 * DAY;
            invitations.put(inv.token, inv);
            JsonObject o = invitationJson(inv);
            o.addProperty("is_group_created", created);
            return o;
        }
        if (at(r, "POST", "pms/*/collaborators")) {
            Pm m = map(r.args.get(0));
            String body = new String(r.body, UTF8).trim();
            String token = body.startsWith("{") ? str(json(r), "token") : form(r).containsKey("token") ? form(r).get("token") : body;
            Invitation inv = invitations.get(token);
            if (inv == null || inv.map != m.id || inv.expire < System.currentTimeMillis()) throw new Fail(400, "邀请已失效");
            if (m.owner == me.id) throw new Fail(400, "您是该地图的地图主");
            if (!m.collaborators.contains(me.id) && m.collaborators.size() >= MAX_COLLABORATORS) throw new Fail(400, "协作人数已达上限");
            if (m.collaborators.add(me.id)) TIMServer.addMember(m.imGroup, String.valueOf(me.id));
            return mapJson(m, me);
        }
        if (at(r, "DELETE", "pms/*/collaborators/*")) {
            Pm m = map(r.args.get(0));
            Integer uid = num(r.args.get(1).replace("ait", ""));
            if (uid == null || !m.collaborators.contains(uid)) throw new Fail(404, "该用户不是协作者");
            if (m.owner != me.id && uid != me.id) throw new Fail(403, "只有地图主可以移出协作者");
            m.collaborators.remove(uid);
            if (uid == me.id) TIMServer.quit(m.imGroup, String.valueOf(uid));
            else TIMServer.kick(m.imGroup, String.valueOf(uid));
            for (Point pt : pointsOf(m)) if (pt.editing == uid) pt.editing = 0;
            m.preAdd.values().removeAll(Collections.singleton(uid));
            return mapJson(m, me);
        }
        throw new Fail(404, "未找到");
    }

    // ---- sign-in ----

    private JsonElement sendSms(Req r) {
        String phone = form(r).get("phone_number");
        if (phone == null || !phone.matches("\\+?[0-9]{6,16}")) throw new Fail(400, "手机号码格式不正确");
        long now = System.currentTimeMillis();
        Long last = smsSent.get(phone);
        if (last != null && now - last < SMS_INTERVAL) {
            throw new Fail(400, "请求过于频繁，请" + ((SMS_INTERVAL - (now - last) + 999) / 1000) + "秒后再试");
        }
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < CODE_DIGITS; i++) code.append(random.nextInt(10));
        smsCodes.put(phone, code.toString());
        smsSent.put(phone, now);
        log("SMS code for " + phone + ": " + code);
        JsonObject o = new JsonObject();
        o.addProperty("phone_number", phone);
        o.addProperty("expires_in", SMS_LIFETIME / 1000);
        return o;
    }

    private JsonElement loginSms(Req r) {
        Map<String, String> f = form(r);
        String phone = f.get("phone_number"), code = f.get("sms_code");
        if (phone == null || code == null) throw new Fail(400, "请输入手机号和验证码");
        if (!code.equals(smsCodes.get(phone))) throw new Fail(400, "验证码错误");
        if (System.currentTimeMillis() - smsSent.get(phone) > SMS_LIFETIME) throw new Fail(400, "验证码已过期");
        smsCodes.remove(phone);
        return obj("token", issueToken(userBy(phone, null)));
    }

    private JsonElement loginWechat(Req r) {
        String code = str(json(r), "code");
        if (code == null || code.isEmpty()) throw new Fail(400, "缺少微信授权码");
        String openId = wxCodes.remove(code);
        if (openId == null) throw new Fail(400, "微信授权码无效");
        return obj("token", issueToken(userBy(null, openId)));
    }

    private User userBy(String phone, String openId) {
        for (User u : users.values()) {
            if (phone != null ? phone.equals(u.phone) : openId.equals(u.openId)) return u;
        }
        User u = new User();
        u.id = nextId++;
        u.phone = phone;
        u.openId = openId;
        u.nickname = phone != null ? "用户" + phone.substring(Math.max(0, phone.length() - 4)) : "微信用户" + u.id;
        u.sig = hex(32);
        u.sigExpire = System.currentTimeMillis() + 180 * DAY;
        users.put(u.id, u);
        TIMServer.account(String.valueOf(u.id), u.sig);
        TIMServer.setProfile(String.valueOf(u.id), u.nickname, u.avatar);
        return u;
    }

    private String issueToken(User u) {
        String t = hex(20);
        tokens.put(t, u.id);
        lastTokens.put(u.phone != null ? u.phone : u.openId, t);
        log("token for user " + u.id + ": " + t);
        return t;
    }

    private User auth(Req r) {
        if (r.auth == null || !r.auth.startsWith("Token ")) throw new Fail(401, "身份认证信息未提供");
        Integer id = tokens.get(r.auth.substring(6).trim());
        if (id == null || !users.containsKey(id)) throw new Fail(401, "认证令牌无效");
        return users.get(id);
    }

    private JsonElement version(Req r) {
        Integer code = num(r.query.get("version_code"));
        if (code == null) throw new Fail(400, "缺少version_code");
        boolean update = latestCode > code;
        JsonObject o = obj("id", latestCode);
        o.addProperty("update", update);
        o.addProperty("latest", !update);
        o.addProperty("name", latestName);
        o.addProperty("description", latestDescription);
        o.addProperty("platform", "android");
        o.addProperty("status", "published");
        o.addProperty("time_created", time(System.currentTimeMillis()));
        o.addProperty("time_published", time(System.currentTimeMillis()));
        o.addProperty("time_ended", (String) null);
        o.addProperty("force_update", false);
        return o;
    }

    // ---- maps and points ----

    private Pm map(String id) {
        Pm m = maps.get(num(id));
        if (m == null) throw new Fail(404, "地图不存在");
        return m;
    }

    private Pm readable(String id, User me) {
        Pm m = map(id);
        if (!canEdit(m, me) && !m.isPublic && !m.published) throw new Fail(403, "无权查看该地图");
        return m;
    }

    private Pm editable(String id, User me) {
        Pm m = map(id);
        if (!canEdit(m, me)) throw new Fail(403, "无权编辑该地图");
        return m;
    }

    private static boolean canEdit(Pm m, User me) {
        return m.owner == me.id || m.collaborators.contains(me.id);
    }

    private Point point(Pm m, String id) {
        Point pt = points.get(num(id));
        if (pt == null || pt.map != m.id) throw new Fail(404, "地点不存在");
        return pt;
    }

    private List<Point> pointsOf(Pm m) {
        List<Point> list = new ArrayList<Point>();
        for (Point pt : points.values()) if (pt.map == m.id) list.add(pt);
        return list;
    }

    private void patchMap(Pm m, JsonObject o) {
        if (o.has("title")) m.title = trim(str(o, "title"));
        if (m.title == null || m.title.isEmpty()) throw new Fail(400, "标题不可为空");
        if (o.has("des")) m.des = str(o, "des");
        if (o.has("cover")) m.cover = str(o, "cover");
        if (o.has("is_public")) m.isPublic = o.get("is_public").getAsBoolean();
        if (o.has("show_route")) m.showRoute = o.get("show_route").getAsBoolean();
        if (o.has("display_style")) m.displayStyle = o.get("display_style").getAsInt();
    }

    private void fillPoint(Point pt, JsonObject o) {
        String title = trim(str(o, "title"));
        if (title == null) throw new Fail(400, "标题不可为空");
        JsonObject loc = o.has("location") && o.get("location").isJsonObject() ? o.getAsJsonObject("location") : null;
        if (loc == null || !loc.has("latitude") || !loc.has("longitude")) throw new Fail(400, "缺少位置信息");
        pt.title = title;
        pt.lat = loc.get("latitude").getAsDouble();
        pt.lng = loc.get("longitude").getAsDouble();
        pt.type = o.has("type") ? o.get("type").getAsInt() : 0;
        pt.description = str(o, "description");
        pt.desc = str(o, "desc");
        pt.extra = o.get("amap_extra_data");
        pt.amapId = str(o, "amap_id");
    }

    private JsonObject mapJson(Pm m, User me) {
        JsonObject o = obj("id", m.id);
        o.addProperty("title", m.title);
        o.addProperty("view_counts", m.viewCounts);
        o.addProperty("cover", m.cover);
        o.addProperty("des", m.des);
        JsonArray a = new JsonArray();
        for (Point pt : pointsOf(m)) a.add(pointJson(pt));
        o.addProperty("points_count", a.size());
        o.addProperty("is_public", m.isPublic);
        o.addProperty("is_collaborator", m.collaborators.contains(me.id));
        o.addProperty("is_published", m.published);
        o.addProperty("time_published", m.timePublished);
        o.addProperty("create_time", m.created);
        o.add("owner", userJson(users.get(m.owner), false));
        o.add("points", a);
        o.addProperty("like_counts", 0);
        o.addProperty("comment_counts", 0);
        o.addProperty("im_group_id", m.imGroup);
        o.addProperty("is_liked", false);
        o.addProperty("is_favorite", m.fans.contains(me.id));
        o.addProperty("is_editable", canEdit(m, me));
        o.addProperty("show_route", m.showRoute);
        o.addProperty("display_style", m.displayStyle);
        return o;
    }

    private JsonObject pointJson(Point pt) {
        Point src = pt.reference != 0 ? points.get(pt.reference) : null;
        JsonObject o = obj("id", pt.id);
        o.addProperty("type", pt.type);
        o.addProperty("title", pt.title);
        o.addProperty("description", src != null ? src.description : pt.description);
        o.addProperty("desc", src != null ? src.desc : pt.desc);
        JsonObject loc = new JsonObject();
        loc.addProperty("latitude", pt.lat);
        loc.addProperty("longitude", pt.lng);
        o.add("location", loc);
        o.add("amap_extra_data", pt.extra);
        o.addProperty("amap_id", pt.amapId);
        o.addProperty("reference", pt.reference);
        o.add("editing_user", pt.editing != 0 ? userJson(users.get(pt.editing), false) : null);
        return o;
    }

    private JsonObject userJson(User u, boolean full) {
        JsonObject o = obj("id", u.id);
        o.addProperty("username", "user" + u.id);
        if (full) {
            o.addProperty("phone_number", u.phone);
            o.addProperty("email", (String) null);
        }
        o.addProperty("following_count", 0);
        o.addProperty("follower_count", 0);
        JsonObject p = new JsonObject();
        p.addProperty("nickname", u.nickname);
        p.addProperty("avatar", u.avatar);
        p.addProperty("gender", u.gender);
        p.addProperty("birthday", u.birthday);
        o.add("profile", p);
        if (full) {
            JsonObject im = new JsonObject();
            im.addProperty("identifier", String.valueOf(u.id));
            im.addProperty("sig", u.sig);
            im.addProperty("expire_time", time(u.sigExpire));
            o.add("im", im);
        }
        return o;
    }

    private JsonObject share(int id, String link, String title, String description) {
        JsonObject o = obj("id", id);
        o.addProperty("url", link);
        o.addProperty("title", title);
        o.addProperty("description", description);
        return o;
    }

    private Invitation invitation(String token) {
        Invitation inv = invitations.get(token);
        if (inv == null || !maps.containsKey(inv.map)) throw new Fail(404, "邀请不存在");
        return inv;
    }

    private JsonObject invitationJson(Invitation inv) {
        Pm m = maps.get(inv.map);
        User owner = users.get(m.owner);
        JsonObject o = obj("id", inv.id);
        o.addProperty("expire_time", time(inv.expire));
        o.addProperty("token", inv.token);
        o.addProperty("invite_url", url + "invitations/" + inv.token + "/");
        o.addProperty("is_group_created", m.imGroup != null);
        o.add("inviter", userJson(users.get(inv.inviter), false));
        JsonObject pm = obj("id", m.id);
        pm.addProperty("title", m.title);
        pm.addProperty("view_counts", m.viewCounts);
        pm.addProperty("cover", m.cover);
        pm.addProperty("des", m.des);
        pm.addProperty("points_count", pointsOf(m).size());
        pm.addProperty("is_collab_upto_lim", m.collaborators.size() >= MAX_COLLABORATORS);
        pm.add("owner", userJson(owner, false));
        o.add("pm", pm);
        return o;
    }

    // ---- traces, images ----

    private JsonElement addTrace(Req r, User me) {
        JsonObject in = json(r);
        String content = trim(str(in, "content"));
        JsonArray imgs = in.has("image_url") && in.get("image_url").isJsonArray() ? in.getAsJsonArray("image_url") : new JsonArray();
        if (content == null && imgs.size() == 0) throw new Fail(400, "文字和图片不可同时为空");
        JsonObject loc = in.has("location") && in.get("location").isJsonObject() ? in.getAsJsonObject("location") : null;
        if (loc == null || !loc.has("latitude") || !loc.has("longitude")) throw new Fail(400, "缺少位置信息");
        JsonObject o = record(me);
        o.addProperty("content", content);
        o.add("image_url", imgs);
        o.addProperty("name", str(in, "name"));
        o.addProperty("amap_id", str(in, "amap_id"));
        o.add("location", loc);
        traces.add(o);
        return o;
    }

    private JsonObject record(User me) {
        JsonObject o = obj("id", nextId++);
        o.addProperty("user_id", me.id);
        o.addProperty("create_time", time(System.currentTimeMillis()));
        return o;
    }

    private static JsonArray mine(List<JsonObject> list, User me) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) if (o.get("user_id").getAsInt() == me.id) a.add(o);
        return a;
    }

    private List<Integer> storeImages(Req r, String field) {
        String type = r.type == null ? "" : r.type;
        int b = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || b < 0) throw new Fail(400, "请以multipart上传图片");
        byte[] delim = ("--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(UTF8);
        List<Integer> ids = new ArrayList<Integer>();
        int pos = indexOf(r.body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 > r.body.length || (r.body[start] == '-' && r.body[start + 1] == '-')) break;
            int next = indexOf(r.body, delim, start);
            int headEnd = indexOf(r.body, "\r\n\r\n".getBytes(UTF8), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(r.body, start, headEnd - start, UTF8);
            if (head.contains("name=\"" + field + "\"")) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                data.write(r.body, headEnd + 4, Math.max(0, next - 2 - headEnd - 4));
                int id = nextId++;
                images.put(id, data.toByteArray());
                String ct = "application/octet-stream";
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) ct = line.substring(13).trim();
                }
                imageTypes.put(id, ct);
                ids.add(id);
            }
            pos = next;
        }
        if (ids.isEmpty()) throw new Fail(400, "请选择图片");
        return ids;
    }

    private String imageUrl(int id) {
        return url + "media/images/" + id;
    }

    // ---- helpers ----

    private static boolean at(Req r, String method, String pattern) {
        if (!r.method.equals(method)) return false;
        String[] p = pattern.split("/");
        if (p.length != r.seg.length) return false;
        List<String> args = new ArrayList<String>();
        for (int i = 0; i < p.length; i++) {
            if (p[i].equals("*")) args.add(r.seg[i]);
            else if (!p[i].equals(r.seg[i])) return false;
        }
        r.args = args;
        return true;
    }

    private static JsonObject json(Req r) {
        try {
            JsonElement e = new JsonParser().parse(new String(r.body, UTF8));
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
        }
        throw new Fail(400, "请求内容不是JSON对象");
    }

    private static Map<String, String> form(Req r) {
        return parseForm(new String(r.body, UTF8));
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<String, String>();
        if (s == null || s.isEmpty()) return m;
        try {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw new Fail(400, "请求参数格式错误");
        }
        return m;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static int intField(JsonObject o, String key) {
        Integer v = num(str(o, key));
        if (v == null) throw new Fail(400, "缺少" + key);
        return v;
    }

    private static Integer num(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String trim(String s) {
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }

    /** Tells the map's IM group, in the member's name, what changed: custom data {log, type, body}; only log ones are kept. */
    private static void tell(Pm m, User me, int type, boolean log, JsonObject body) {
        if (m.imGroup == null) return;
        JsonObject o = new JsonObject();
        o.addProperty("log", log);
        o.addProperty("type", type);
        o.add("body", body);
        TIMServer.serverSend(String.valueOf(me.id), m.imGroup, log, o.toString().getBytes(UTF8));
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof Number) o.addProperty(key, (Number) value); else o.addProperty(key, (String) value);
        return o;
    }

    private static String date(String s) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        try {
            if (s == null || !s.matches("\\d{4}-\\d{2}-\\d{2}")) throw new java.text.ParseException(s, 0);
            f.parse(s);
            return s;
        } catch (java.text.ParseException e) {
            throw new Fail(400, "日期格式不正确，应为yyyy-MM-dd");
        }
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void log(String s) {
        System.out.println("[backend] " + s);
    }
}
