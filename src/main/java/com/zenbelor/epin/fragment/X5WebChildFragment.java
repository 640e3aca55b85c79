/*
 * Runs a page inside an X5 bridge WebView as the child of WebFragment. initViews takes the URL and
 * progress bar from the parent and hands its refresh layout up. setupWebView then configures the
 * view, writes cookies, loads the URL and installs a client. That client's first onPageFinished
 * registers the parent for three bridge names, hides the progress bar, marks both fragments as
 * loaded and enables pull-to-refresh. getBridge exposes the WebView so the parent can send
 * messages, and visibility changes pause and resume it.
 */
package com.zenbelor.epin.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.zenbelor.aitframework.core.BaseFragment;
import com.zenbelor.aitframework.utils.DebugLog;
import com.zenbelor.aitframework.utils.DensityUtils;
import com.zenbelor.epin.R;
import com.zenbelor.epin.common.UiUtils;
import com.zenbelor.epin.common.UserSession;
import com.zenbelor.epin.common.X5ImageWebViewClient;
import com.zenbelor.epin.utils.StatusBarUtils;
import com.zenbelor.epin.view.jsbridge.BridgeHandler;
import com.zenbelor.epin.view.jsbridge.DefaultJsHandler;
import com.zenbelor.epin.view.jsbridge.ResponseCallback;
import com.zenbelor.epin.view.jsbridge.X5BridgeWebView;

public class X5WebChildFragment extends BaseFragment implements BridgeHost {
    @BindView(R.id.webView)
    X5BridgeWebView webView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Flips to true once, on the first page finish; later finishes and starts skip the first-load
     * steps.
     */
    protected boolean pageLoaded = false;

    private String url;
    /**
     * Parent taken from getParentFragment; its handle method receives the page's messages.
     */
    private WebFragment webFragment;
    /**
     * The parent's progress bar, shown while the first page starts and hidden when it finishes.
     */
    private ProgressBar progressBar;

    /**
     * JavaScript must be enabled for the bridge to work; the other settings cover layout, caching,
     * storage, windows and image loading.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 1: a secure page never loads plain-HTTP content
            settings.setMixedContentMode(1);
        }

        webView.getSettings().setBlockNetworkImage(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // May be null, in which case the X5-only render and scrollbar options are skipped.
        IX5WebViewExtension webExtension = webView.getX5WebViewExtension();
        if (webExtension != null) {
            webExtension.setRenderMode(2);
            webExtension.setScrollBarFadingEnabled(false);
        }
    }

    /**
     * Each setCookie call adds one name=value cookie for the URL: the session token, the status
     * bar height in dp, a device marker and version=2. It runs before loadUrl so the first request
     * can carry them.
     */
    private void syncCookies(String url) {
        String token = "token=" + UserSession.getToken();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, token);
        cookieManager.setCookie(url, "statusBarHeight=" + DensityUtils.px2dp(StatusBarUtils.getStatusBarHeight()));
        cookieManager.setCookie(url, "deviceAndroid=android");
        cookieManager.setCookie(url, "version=2");
    }

    private void setupWebView() {
        refreshLayout.setEnableLoadMore(false);
        // Stays disabled until the first page finishes, when the client enables it.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull reloads the page, and onPageFinished calls finishRefresh to stop the
                // spinner.
                webView.reload();
            }
        });

        webView.requestFocus();

        configureWebSettings(webView);

        webView.setDefaultHandler(new DefaultJsHandler() {
            @Override
            public void handle(String type, String data, ResponseCallback responseCallback) {
                super.handle(type, data, responseCallback);
                DebugLog.lookDebug("data:" + data);
            }
        });

        webView.setWebChromeClient(new WebChromeClient());

        syncCookies(url);
        webView.loadUrl(url);
        webView.setWebViewClient(new X5ImageWebViewClient(activity, webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                DebugLog.lookDebug("onPageFinished:" + url);
                // The create-map guide is requested on every finish whose URL ends with createMap,
                // not only the first.
                if (url.endsWith("createMap")) {
                    UiUtils.showGuide(X5WebChildFragment.this.activity, true, "guide_create_map");
                }
                // The JS handlers are registered once, after the first page load
                if (!pageLoaded) {
                    registerJsHandlers();

                    progressBar.setVisibility(View.GONE);
                    pageLoaded = true;
                    // Setting the parent's flag lets subclasses such as MyCollectWebFragment start
                    // pushing messages.
                    webFragment.pageLoaded = true;

                    refreshLayout.setEnableRefresh(true);
                }
                // Called on each finish so a running pull-to-refresh ends when its reload
                // completes.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                DebugLog.lookDebug("onPageStarted:" + url);

                // Only the first load shows the progress bar; later reloads show the refresh
                // spinner instead.
                if (!pageLoaded) {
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
     * All three names go to the same WebFragment.handle, which tells them apart by its type
     * argument.
     */
    private void registerJsHandlers() {
        webView.registerHandler("nativeAction", webFragment);
        webView.registerHandler("getNativeData", webFragment);
        webView.registerHandler("openNativePage", webFragment);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_x5webview;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        webFragment = (WebFragment) getParentFragment();
        if (webFragment != null) {
            url = webFragment.getUrl();
            progressBar = webFragment.progress;
            // Handing the layout up lets the parent's openRefresh and forbidRefresh cases toggle
            // it.
            webFragment.refreshLayout = refreshLayout;
        }

        // Must run after binding and after url and progressBar are read, because setupWebView and
        // its client use them.
        setupWebView();
    }

    /**
     * The WebView resumes when this fragment becomes visible, and onInvisible pauses it, so a
     * hidden page is paused.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        if (webView != null) webView.onResume();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        if (webView != null) webView.onPause();
    }

    /**
     * Returns the bound WebView, which also serves as the BridgeHandler; it is null before
     * binding.
     */
    @Override
    public BridgeHandler getBridge() {
        return webView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) webView.destroy();
    }
}
