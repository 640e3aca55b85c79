/*
 * Wraps an HTTP error code and raw message, pulling out a "detail" field when the message is a
 * JSON object.
 */
package com.zenbelor.aitframework.core;

import org.json.JSONObject;

public class ApiError {
    public int code;
    public String message;
    /**
     * 详情
     */
    private String detail;

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
        // Skips parsing for one fixed message; any other message that is not JSON, or lacks a
        // detail key, leaves detail null.
        if (!"解析数据失败".equals(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                detail = jsonObject.getString("detail");
            }catch (Exception e){

            }
        }
    }

    public ApiError(String message) {
        this(555, message);
    }

    public String getDetail() {
        // Falls back to that same fixed message when no detail was parsed.
        return detail==null?"解析数据失败":detail;
    }
}
