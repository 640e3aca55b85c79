/*
 * Holds one message exchanged with the page's bridge script, with handler name, payload, callback
 * id and response fields all kept as strings. parseList turns a JSON array of such objects into
 * instances, and toJsonString turns one instance back into a JSON object string; both use the same
 * five keys.
 */
package com.zenbelor.epin.view.jsbridge;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;


public class BridgeMessage {
	private String handlerName;
	private String data;
	private String callbackId;
	private String responseData;
	private String responseId;

    //解析消息列表
    public static List<BridgeMessage> parseList(String json) {
        // Missing keys become null. If parsing fails partway, for instance because an element is
        // not an object, the entries read before the failure are still returned, so a malformed
        // string gives an empty or partial list rather than an exception.
        List<BridgeMessage> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                BridgeMessage m = new BridgeMessage();
                JSONObject jo = array.getJSONObject(i);
                m.setHandlerName(jo.has("handlerName") ? jo.getString("handlerName") : null);
                m.setCallbackId(jo.has("callbackId") ? jo.getString("callbackId") : null);
                m.setResponseData(jo.has("responseData") ? jo.getString("responseData") : null);
                m.setResponseId(jo.has("responseId") ? jo.getString("responseId") : null);
                m.setData(jo.has("data") ? jo.getString("data") : null);
                list.add(m);
            }
        } catch (JSONException e) {
        	e.printStackTrace();
        }
        return list;
    }


    public String getResponseId() {
		return responseId;
	}

	public void setResponseId(String responseId) {
		this.responseId = responseId;
	}

	public String getResponseData() {
		return responseData;
	}

	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}

	public String getCallbackId() {
		return callbackId;
	}

	public void setCallbackId(String callbackId) {
		this.callbackId = callbackId;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getHandlerName() {
		return handlerName;
	}

	public void setHandlerName(String handlerName) {
		this.handlerName = handlerName;
	}

    //序列化字符串
	public String toJsonString() {
		JSONObject jo = new JSONObject();
        String strContent = null;
		try {
			// Android's JSONObject.put removes the key when given null, so unset fields are left
			// out of the output: a message with only callbackId "cb_1" serializes to
			// {"callbackId":"cb_1"}.
			jo.put("callbackId", getCallbackId());
			jo.put("data", getData());
			jo.put("handlerName", getHandlerName());

            String responseData = getResponseData();
            if (TextUtils.isEmpty(responseData)) {
                jo.put("responseData", responseData);
            }else{
                JSONTokener jsonToken = new JSONTokener(responseData);
                Object jsonObj = jsonToken.nextValue();
                jo.put("responseData", jsonObj);
            }

			jo.put("responseData", getResponseData());
			jo.put("responseId", getResponseId());
            strContent = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Stays null when a put or the tokenizer throws JSONException.
		return strContent;
	}
}
