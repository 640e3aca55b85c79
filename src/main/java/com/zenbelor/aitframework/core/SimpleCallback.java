/*
 * Retrofit callback that reports every outcome through onResult, with a null ApiError on success.
 * Failures carry the HTTP code and raw error body, or code 555 with the throwable's message;
 * exceptions from onSuccess or from reading the body map to one shared parse error.
 */
package com.zenbelor.aitframework.core;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class SimpleCallback<T> implements Callback<T> {
    private ApiError error;
    /**
     * A single static instance shared by every callback, so changing its public fields affects
     * them all.
     */
    private static ApiError parseErrorInfo = new ApiError(555, "解析接口数据失败");

    public SimpleCallback() {
    }

    public void onResponse(Call<T> call, Response<T> response) {
        // Cleared first so a reused callback does not report a previous error.
        this.error = null;
        if (response.isSuccessful()) {
            try {
                this.onSuccess(response.body());
            } catch (Exception e) {
                e.printStackTrace();
                this.error = parseErrorInfo;
            }
        } else {
            try {
                this.error = new ApiError(response.code(), response.errorBody().string());
            } catch (Exception e) {
                e.printStackTrace();
                this.error = parseErrorInfo;
            }
        }

        this.onResult(call, this.error);
    }

    public abstract void onResult(Call<T> call, ApiError error);

    public void onFailure(Call<T> call, Throwable throwable) {
        if (throwable != null) {
            throwable.printStackTrace();
            this.error = new ApiError(throwable.getMessage());
        } else {
            this.error = parseErrorInfo;
        }

        this.onResult(call, this.error);
    }

    public abstract void onSuccess(T body);
}
