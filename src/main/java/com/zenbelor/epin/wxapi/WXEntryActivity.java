/*
 * Receives WeChat SDK results, and for a successful authorization sends the returned code to the
 * app server in exchange for a login token. The onCreate, onNewIntent and onActivityResult entry
 * points all pass their intent to the same IWXAPI, which calls back onResp. Because api is created
 * in onCreate, the other two entry points depend on onCreate having run first. Unrecognised
 * intents and non-success responses close the activity at once.
 */
package com.zenbelor.epin.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenbelor.aitframework.core.ApiManager;
import com.zenbelor.aitframework.core.BaseActivity;
import com.zenbelor.aitframework.core.ErrorHandlingCallback;
import com.zenbelor.aitframework.utils.DebugLog;
import com.zenbelor.aitframework.utils.LoadingDialog;
import com.zenbelor.aitframework.utils.ToastUtils;
import com.zenbelor.epin.MainActivity;
import com.zenbelor.epin.api.AppApi;
import com.zenbelor.epin.bean.LoginResult;
import com.zenbelor.epin.bean.WechatLoginCommitInfo;
import com.zenbelor.epin.common.UserSession;
import com.zenbelor.epin.utils.ImUtils;
import retrofit2.Call;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
  private IWXAPI api;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    api.handleIntent(data, this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
    api.registerApp("YOUR_WECHAT_APP_ID");
    try {
      // handleIntent returns false when the SDK cannot dispatch the intent, and the activity then
      // closes because it has nothing to show.
      if (!api.handleIntent(getIntent(), this)) {
        finish();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent keeps getIntent in step with the latest delivery.
    setIntent(intent);
    api.handleIntent(intent, this);
  }

  @Override
  public void onReq(BaseReq baseReq) {
  }

  @Override
  public void onResp(BaseResp baseResp) {
    DebugLog.lookObject(baseResp);
    switch (baseResp.errCode) {
      case BaseResp.ErrCode.ERR_OK:
        // Only an authorization response carries a code. Any other ERR_OK response falls through
        // to default and just finishes, as cancel and error codes do.
        if (baseResp instanceof SendAuth.Resp) {
          SendAuth.Resp result_resp = (SendAuth.Resp) baseResp;
          DebugLog.lookDebug("result_resp.code:" + result_resp.code);
          loginWithCode(result_resp.code);
          break;
        }
      default:
        finish();
    }
  }

  private void loginWithCode(String code) {
    // This dialog is dismissed in onFinish.
    LoadingDialog.builder().show(activity);
    ApiManager.createService(AppApi.class).loginWithWechat(new WechatLoginCommitInfo(code)).enqueue(new ErrorHandlingCallback<LoginResult>() {
      @Override
      public void onError(int i, String s) {

      }

      @Override
      public void onFinish(Call<LoginResult> call, boolean isLocalOrError) {
        // A failure shows a toast, and in either case the dialog is dismissed and the activity
        // closes.
        if (isLocalOrError) {
          ToastUtils.showToast(activity, "登录失败，请稍候重试");
        }
        LoadingDialog.dismissDefault();
        //登录完成
        finish();
      }

      @Override
      public void onSuccess(LoginResult loginResult) {
        // The token is saved before MainActivity starts, and the IM login runs last.
        UserSession.saveToken(loginResult.token);
        startActivity(new Intent(activity, MainActivity.class));
        broadcastFinish();
        ImUtils.loginWithServerUser();
      }
    });
  }
}
