/*
 * OkHttp interceptor that adds language and versioned Accept headers to each request, plus the
 * auth token and, in partner builds, the device id, then passes the request on. A 401 reply logs
 * the session out and broadcasts a finish-all action carrying a re-login reason. The response is
 * still returned to the caller.
 */
package com.zenbelor.epin.common;

import android.os.Bundle;

import com.zenbelor.aitframework.utils.DebugLog;
import com.zenbelor.aitframework.utils.SimpleBroadcast;
import com.zenbelor.epin.App;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        return proceedWithAuth(chain, request, UserSession.getToken());

    }

    private Response proceedWithAuth(Chain chain, Request original, String token) throws IOException {
        Request.Builder builder = original.newBuilder();
        builder.addHeader("Accept-Language","zh-hans");
        builder.addHeader("Accept", "application/json;version=1.1");
        // The Authorization header is sent only while a non-empty token is stored, and it is the
        // same token that intercept read.
        if (UserSession.isLoggedIn()) {
            builder.addHeader("Authorization", "Token " + token);
        }
        if (BuildUtils.isPartnerBuild()) {
            builder.addHeader("X-HelloMap-IMEI",UserSession.getDeviceId());
        }

        Request newRequest = builder.build();
        //无论RestError还是成功，将Response返回。
        Response response = chain.proceed(newRequest);
        if (response.code() == 401) {
            DebugLog.lookDebug("----401----------");
            UserSession.logout();
            Bundle bundle = new Bundle();
            bundle.putString("reason", "您的登录信息已过期，请重新登录");
            SimpleBroadcast.sendBroadcast(App.getAppContext(),"com.zenbelor.aitframework.core.activities.finishall",bundle);
        }
        return response;
    }

}
