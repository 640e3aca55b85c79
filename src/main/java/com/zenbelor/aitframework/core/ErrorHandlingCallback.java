/*
 * Retrofit callback that sorts each call into onSuccess or onError, then always calls onFinish
 * with whether it failed. Exceptions thrown by onSuccess, or while reading the error body, become
 * an error with code 555 and a built JSON message; exceptions from onError are logged and
 * swallowed. The failed flag is state set along the way and read by onFinish.
 */
package com.zenbelor.aitframework.core;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

import com.zenbelor.aitframework.utils.DebugLog;

public abstract class ErrorHandlingCallback<T> implements Callback<T> {
    private final int errorCode;
    /**
     * Reset to false before onSuccess and set true by handleError, so onFinish sees the outcome of
     * this call.
     */
    private boolean failed;

    public ErrorHandlingCallback() {
        this.errorCode = 555;
    }

    private String buildErrorJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("code", errorCode);
            json.put("message", "解析接口数据失败");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Yields {"code":555,"message":...} as the message passed to onError.
        return json.toString();
    }

    private void handleError(int code, String message) {
        this.failed = true;

        try {
            this.onError(code, message);
        } catch (Exception e) {
            DebugLog.lookError("----注意！这是一个未被捕获的异常-----");
            e.printStackTrace();
        }

    }

    public abstract void onError(int code, String message) throws JSONException;

    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            try {
                this.failed = false;
                this.onSuccess(response.body());
            } catch (Exception e) {
                e.printStackTrace();
                // If onSuccess throws after partial work, onError still runs and failed becomes
                // true.
                this.handleError(errorCode, this.buildErrorJson());
            }
        } else {
            try {
                // A null or unreadable error body throws here and falls back to the built 555
                // JSON.
                this.handleError(response.code(), response.errorBody().string());
            } catch (Exception e) {
                e.printStackTrace();
                this.handleError(errorCode, this.buildErrorJson());
            }
        }

        this.onFinish(call, this.failed);
    }

    public void onFailure(Call<T> call, Throwable throwable) {
        if (throwable != null) {
            throwable.printStackTrace();
            this.handleError(errorCode, throwable.getMessage());
        } else {
            this.handleError(errorCode, this.buildErrorJson());
        }

        this.onFinish(call, this.failed);
    }

    public abstract void onFinish(Call<T> call, boolean failed);

    public abstract void onSuccess(T body) throws JSONException;
}
