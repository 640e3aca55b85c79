/*
 * Wraps the JSON payload of a custom IM message: incoming bytes are decoded as UTF-8 and parsed,
 * and the log, type and body keys are read back through accessors. generateCustomData builds the
 * same three-key shape for sending.
 */
package com.zenbelor.epin.bean;

import com.tencent.imsdk.TIMCustomElem;
import com.zenbelor.aitframework.core.BaseBean;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomElementData extends BaseBean {
    /**
     * Message type codes written to and read from the type key; they run one after another from
     * 6001 to 6008.
     */
    public static final int MSG_TYPE_ADD_POINT = 6001;
    public static final int MSG_TYPE_DELETE_POINT = 6002;
    public static final int MSG_TYPE_RELIST_POINT = 6003;
    public static final int MSG_TYPE_START_EDIT_POINT = 6004;
    public static final int MSG_TYPE_END_EDIT_POINT = 6005;
    public static final int MSG_TYPE_FINISH_EDIT_POINT = 6006;
    public static final int MSG_TYPE_PRE_LOCK_POINT = 6007;
    public static final int MSG_TYPE_PRE_UNLOCK_POINT = 6008;
    /**
     * Starts true, so a message whose log key can't be read counts as not online in isOnLineMsg.
     */
    private boolean log = true;
    public String json;
    private JSONObject root;

    public CustomElementData(TIMCustomElem message) {
        this(message.getData());
    }

    public CustomElementData(byte[] data) {
        // Any exception from decoding, parsing or reading log is swallowed; fields set before the
        // failure stay, and the rest keep their defaults.
        try {
            json = new String(data, "utf-8");
            root = new JSONObject(json);
            log = root.getBoolean("log");
        } catch (Exception e) {
        }
    }


    public static byte[] generateCustomData(int type, boolean log, JSONObject body) throws JSONException {
        JSONObject root = new JSONObject();
        root.put("log", log);
        root.put("type", type);
        root.put("body", body);
        return root.toString().getBytes(Charset.forName("utf-8"));
    }

    public JSONObject getMsgBody() {
        return root.optJSONObject("body");
    }

    public int getMsgType() {
        return root.optInt("type");
    }

    public boolean isOnLineMsg() {
        return !log;
    }
}
