/*
 * Callback that ignores error, finish and success, for requests whose outcome the caller does not
 * use.
 */
package com.zenbelor.epin.common;

import com.zenbelor.aitframework.core.ErrorHandlingCallback;
import retrofit2.Call;

public class EmptyCallback<T> extends ErrorHandlingCallback<T> {

    @Override
    public void onError(int errorCode, String errorMessage) {

    }

    @Override
    public void onFinish(Call<T> call, boolean failed) {

    }

    @Override
    public void onSuccess(T data) {

    }
}
