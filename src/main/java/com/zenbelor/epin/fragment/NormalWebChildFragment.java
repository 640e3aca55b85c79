/*
 * Hosts a JavaScript-bridge WebView inside a parent WebFragment and loads the parent's URL with
 * session cookies. initViews takes the URL and progress bar from the parent and gives the parent
 * this fragment's refresh layout. setupWebView then configures the settings, sets cookies, loads
 * the page and installs the page client. The first finished page registers three native handlers
 * with the parent as receiver, hides the progress bar, sets both loaded flags and enables
 * pull-to-refresh, which reloads the page. Visibility changes pause and resume the WebView, and
 * onDestroy destroys it.
 */
package com.zenbelor.epin.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zenbelor.aitframework.core.BaseFragment;
import com.zenbelor.aitframework.utils.DebugLog;
import com.zenbelor.aitframework.utils.DensityUtils;
import com.zenbelor.epin.R;
import com.zenbelor.epin.common.ImageWebViewClient;
import com.zenbelor.epin.common.UiUtils;
import com.zenbelor.epin.common.UserSession;
import com.zenbelor.epin.utils.StatusBarUtils;
import com.zenbelor.epin.view.jsbridge.BridgeHandler;
import com.zenbelor.epin.view.jsbridge.BridgeWebView;
import com.zenbelor.epin.view.jsbridge.DefaultJsHandler;
import com.zenbelor.epin.view.jsbridge.ResponseCallback;

public class NormalWebChildFragment extends BaseFragment implements BridgeHost {
    @BindView(R.id.webView)
    BridgeWebView webView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private ProgressBar progressBar;
    /**
     * Set on the first onPageFinished and never cleared, so later loads skip the progress bar and
     * handler registration.
     */
    protected boolean loaded = false;

    /**
     * Shared with the parent: it supplies url and progressBar, receives refreshLayout and
     * pageLoaded, and handles the registered bridge calls.
     */
    private WebFragment webFragment;

    private String url;

    @Override
    public int getLayoutId() {
        return R.layout.layout_normal_webview;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        ButterKnife.bind(this, rootView);

        // Without a parent fragment, url and progressBar keep their null defaults.
        webFragment = (WebFragment) getParentFragment();
        if (webFragment != null) {
            url = webFragment.getUrl();
            progressBar = webFragment.progress;
            webFragment.refreshLayout = refreshLayout;
        }
        setupWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置自适应屏幕，两者合用
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小，两者合用
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(true);

        webSettings.setAllowFileAccess(true);

        webSettings.setDomStorageEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // setMixedContentMode exists only from Lollipop on, so it is called only on those
        // versions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setBlockNetworkImage(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); //提高webview 渲染优先级
    }

    /**
     * 同步Cookie
     */
    private void syncCookies(String url) {
        // Sets four cookies for the page URL: the session token, the status bar height, the device
        // type and a version value. Each goes in its own setCookie call, because each call takes
        // one key=value cookie.
        String token = "token=" + UserSession.getToken();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, token);//如果没有特殊需求，这里只需要将session id以"key=value"形式作为cookie即可
        // The height is converted from pixels to dp before it is put in the cookie.
        String statusBarHeight = "statusBarHeight=" + DensityUtils.px2dp(StatusBarUtils.getStatusBarHeight());
        cookieManager.setCookie(url, statusBarHeight);
        String device = "deviceAndroid=android";
        cookieManager.setCookie(url, device);
        String version = "version=2";
        cookieManager.setCookie(url, version);
    }

    private void setupWebView() {
        // Refresh stays off until the first page finishes. The listener reloads the page on each
        // later pull.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                webView.reload();
            }
        });
        webView.requestFocus();
        configureWebView(webView);

        webView.setDefaultHandler(new DefaultJsHandler() {
            @Override
            public void handle(String handlerName, String data, ResponseCallback function) {
                super.handle(handlerName, data, function);
                DebugLog.lookDebug("data:" + data);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        // Cookies are set before loadUrl so the first request carries them.
        syncCookies(url);
        webView.loadUrl(url);

        webView.setWebViewClient(new ImageWebViewClient(activity, webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                DebugLog.lookDebug("onPageFinished:" + url);
                // Each time a page whose URL ends with "createMap" finishes loading, the
                // "guide_create_map" guide is requested.
                if(url.endsWith("createMap")){
                    UiUtils.showGuide(activity, true, "guide_create_map");
                }
                // Runs only on the first completion: handlers are registered once the page has
                // loaded, and the parent's pageLoaded flag is set along with loaded.
                if (!loaded) {
                    registerNativeHandlers();
                    progressBar.setVisibility(View.GONE);
                    loaded = webFragment.pageLoaded = true;
                    refreshLayout.setEnableRefresh(true);
                }
                // Runs on every finish, ending a refresh that a pull started.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                DebugLog.lookDebug("onPageStarted:" + url);
                // The progress bar appears only during the first load. Later reloads show only the
                // refresh header.
                if (!loaded) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                DebugLog.lookDebug(String.format("errorCode:%d descrption:%s failingUrl:%s", errorCode, description, failingUrl));
            }
        });
    }

    /**
     * All three handler names are routed to the parent WebFragment.
     */
    private void registerNativeHandlers() {
        webView.registerHandler("nativeAction", webFragment);
        webView.registerHandler("getNativeData", webFragment);
        webView.registerHandler("openNativePage", webFragment);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Resumes the WebView when this fragment becomes visible, undoing the pause from
        // onInvisible.
        webView.onResume();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Pauses the WebView while this fragment is hidden.
        webView.onPause();
    }

    /**
     * Lets code holding this fragment as a BridgeHost reach the bridge WebView.
     */
    @Override
    public BridgeHandler getBridge() {
        return webView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }
}
