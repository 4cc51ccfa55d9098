/*
 * Hosts a WebView page whose url and title come from the launching Intent, and wires it to native
 * code in both directions. The page calls into the activity through the "JSBridge" interface and
 * the WebViewCallback methods, which store share data, toggle toolbar buttons, and start pay, save
 * or permission flows. The activity answers by invoking named JavaScript callbacks through
 * JsBridge once a download, payment or activity result arrives. onCreate finds the WebView before
 * super.onCreate, then reads the Intent, sets the user agent, configures the WebView and loads the
 * first url. EventBus is registered in onCreate and unregistered in onDestroy.
 */
package com.zenvetia.dailystudy.usercenter.web;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.zenvetia.appttstudy.R;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvetia.calligraphy.base.BaseBottomDialog;
import com.zenvetia.calligraphy.base.CommonDialog.DialogBuilder;
import com.zenvetia.core.netretrofit.bean.RespDataJsonObj;
import com.zenvetia.calligraphy.ui.ShareTarget;
import com.zenvetia.calligraphy.ui.ZenvetiaShareWrapBean;
import com.zenvetia.calligraphy.ui.ZenvetiaWebShareDialog;
import com.zenvetia.calligraphy.utils.AndroidUtils;
import com.zenvetia.calligraphy.utils.EventTracker;
import com.zenvetia.calligraphy.utils.pay.BasePayActivity;
import com.zenvetia.core.OrderRouter;
import com.zenvetia.core.rn.EventWrap;
import com.zenvetia.dailystudy.HomeActivity;
import com.zenvetia.dailystudy.usercenter.launching.WxLoginEvent;
import com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi.ZhouYiViewModel;
import com.umeng.umcrash.UMCrash;

import app.util.AnalyticsTracker;
import app.util.AppContextHolder;
import app.util.DensityUtils;
import app.util.DeviceUtils;
import app.util.ToastUtils;
import app.util.WeChatUtils;

import kotlin.Unit;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import bridge.Analytics;

import permission.PermissionCallback;

//浏览器
@Route(path = "/app/ZenvetiaWebActivity")
public class ZenvetiaWebActivity extends BasePayActivity implements WebViewCallback {
    
    /**
     * Found in onCreate; if the layout lacks it, onCreate finishes the activity before any setup.
     */
    WebView webView;
    private boolean pendingFlag = false;
    /**
     * Set on the first onPageFinished and never reset; returned to the caller as "isLoadFinished".
     */
    private boolean pageLoadFinished = false;
    /**
     * Read from the "url" extra and loaded once in onCreate; it stays null when the Intent is
     * null.
     */
    private String initUrl;
    /**
     * Refreshed on each long press and read at once to spot image hits.
     */
    private WebView.HitTestResult hitTestResult;
    private String longClickUrl;
    /**
     * Updated in onPageStarted and handed back to the bridge through getCurrentUrl.
     */
    private String currentUrl;
    
    private final String postUrlPrefix = "/community-pc-war/#post/";
    private final String topicUrlPrefix = "/community-pc-war/#topic/";
    private final String questionUrlPrefix = "/community-pc-war/#question/";
    private final String homeworkPagePattern = "pagedetail=homework";
    private final String exercisePagePattern = "pagedetail=autoadaptexercise";
    
    private final String communityBasePath = "/community-pc-war/";
    private final String postPath = "post/";
    private final String topicPath = "topic/";
    private final String questionPath = "question/";
    private final String exercisesPath = "static/exercises";
    
    /**
     * When false, back at the start of history and the close button do nothing, and onPageFinished
     * leaves the close button as it is.
     */
    @Autowired
    boolean cancelable = true; //用户点返回的时候，是否能cancel
    
    private Context context;
    
    private JsBridge jsBridge;
    
    private TextView closeButton;
    private TextView titleView;
    
    private ProgressBar progressBar;
    
    private View shareButton;
    /**
     * Set by handleJsonMessage; showShareDialog reads its "pic", "title", "content" and
     * "webpageUrl" keys and does nothing while it is null.
     */
    private JSONObject shareData;
    
    private boolean loadFlag;
    private String successCallback;
    private String failCallback;
    
    /**
     * Held from onShowFileChooser until onActivityResult with code 273 delivers the pick, then
     * cleared.
     */
    private ValueCallback<Uri[]> fileChooserCallback;
    
    /**
     * Cleared on each image long press, so it only ever holds the latest url.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    
    /**
     * Default page name, replaced by a non-empty "title" extra in readIntentParams.
     */
    private String appName = AppContextHolder.getInstance().getString(R.string.core_zenvetia);
    
    private String shareImageUrl;
    
    /**
     * Request code passed when opening the app's system settings screen.
     */
    private int settingsRequestCode = 1001;
    
    @Override
    public void setUploadState(boolean loadFlag, String successCallback, String failCallback) {
        this.loadFlag = loadFlag;
        this.successCallback = successCallback;
        this.failCallback = failCallback;
    }
    
    void onPageNotify(String imageUrl) {
    }
    
    @Override
    public void handleJsonMessage(JSONObject jsonObject) {
        shareData = jsonObject;
    }
    
    @Override
    protected int getToolbarLayoutId() {
        return R.layout.toolbar_web;
    }
    
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // An inflation failure is swallowed here; webView then stays null and the check below ends
        // the activity.
        try {
            setContentView(R.layout.activity_web);
        } catch (Exception e) {
        }
        
        context = this;
        webView = findViewById(R.id.activity_web_webview);
        progressBar = findViewById(R.id.activity_web_progressbar);
        // The views are looked up before the base class runs its own onCreate.
        super.onCreate(savedInstanceState);
        
        // Records the event and finishes; the rest of setup, including EventBus registration, is
        // skipped.
        if (webView == null) {
            AnalyticsTracker.recordEvent(this, "webView_not_found", "web_page");
            finish();
            return;
        }
        
        //开启硬件加速
        getWindow().addFlags(0x01000000);
        getWindow().setFlags(0x01000000, 0x01000000);
        
        UMCrash.enableJavaScriptBridge(webView);
        // Order matters: initUrl must be read before loadUrl, and the user agent and bridge are
        // set before the first request.
        readIntentParams();
        setUserAgent();
        setupWebView();
        loadUrl(initUrl, true);
        EventBus.getDefault().register(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (webView == null) {
            return;
        }
        
        // Posted to the WebView's queue; the typeof guard means pages that don't define
        // JSBridgeOnPageAppear get a no-op instead of a script error.
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.loadUrl("javascript:typeof JSBridgeOnPageAppear === 'function' && JSBridgeOnPageAppear()");
                } catch (Exception e) {
                
                }
            }
        });
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        if (webView == null) {
            return;
        }
        
        // Same guarded call as in onResume, telling the page it left the screen.
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.loadUrl("javascript:typeof JSBridgeOnPageDisappear === 'function' && JSBridgeOnPageDisappear()");
                } catch (Exception e) {
                
                }
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Points the system GestureBoostManager at the application context on affected devices
        // before the WebView is destroyed.
        clearGestureBoostContext(getApplicationContext());
        if (webView != null) {
            webView.destroy();
        }
        EventBus.getDefault().unregister(this);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 999 maps the result to fixed page function names: RESULT_OK calls
        // "succeedCallback", anything else "failedCallback".
        if (requestCode == 999) {
            if (resultCode == RESULT_OK) {
                JsBridge.invokeCallback(webView, "succeedCallback");
            } else {
                JsBridge.invokeCallback(webView, "failedCallback");
            }
        }
        // 把文件选择结果交回网页，否则网页的文件选择不会再触发
        if (requestCode == 273 && fileChooserCallback != null) {
            // parseResult gives null for a cancelled pick, which the page receives as no files.
            fileChooserCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileChooserCallback = null;
        }
    }
    
    
    @Override
    public void onPageFinished2() {
        // The bridge's onPageFinished2 closes the whole activity.
        finish();
    }
    
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WebPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }
    
    
    public void startPayForSdk(JSONObject jsonObject, String currentUrl, String message) {
        // Android 13 (TIRAMISU) and later ask for media image access; older versions ask for file
        // storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            WebPermissionHelper.requestMediaImages(this, jsonObject, currentUrl, message);
        } else {
            WebPermissionHelper.requestFileStorage(this, jsonObject, currentUrl, message);
        }
    }
    
    @Override
    public void showMessage(String message) {
        shareImageUrl = message;
    }
    
    @Override
    public void setLoading(boolean isLoading) {
        // The view change is done on the UI thread; true shows the share button, false makes it
        // invisible while keeping its layout space.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareButton.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }
    
    /**
     * isFromParams does not change the behaviour; the loading indicator shown here is hidden in
     * onPageFinished.
     */
    private void loadUrl(String initUrl, boolean isFromParams) {
        webView.loadUrl(initUrl);
        showLoading();
    }
    
    /**
     * Accepts any MIME type; the pick comes back in onActivityResult under code 273, and if no app
     * can open it only a toast is shown.
     */
    private void openFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        try {
            startActivityForResult(Intent.createChooser(i, "Image Chooser"), 273);
        } catch (Exception e) {
            ToastUtils.showToast(this, getString(R.string.al_open_file_picker_failed));
        }
    }
    
    
    /**
     * Both pay entry points take the same path through handlePayRequest.
     */
    public void requestPay(JSONObject payInfo, String successCallback, String failCallback) {
        handlePayRequest(payInfo, successCallback, failCallback);
    }
    
    public void requestPayAlt(JSONObject payInfo, String successCallback, String failCallback) {
        handlePayRequest(payInfo, successCallback, failCallback);
    }
    
    public void requestSavePermission(PermissionCallback callback2) {
        showSaveRightDialog(callback2);
    }
    
    public void requestSavePermissionAlt(PermissionCallback callback2) {
        showSaveRightDialog(callback2);
    }
    
    /**
     * Explains why saving needs permission; the positive button calls callback2.proceed(), and the
     * negative button has no listener here.
     */
    private void showSaveRightDialog(PermissionCallback callback2) {
        new DialogBuilder(this)
                .setTitleRes(R.string.PhotoPreviewActivity_string_please_grant_right)
                .setMessageRes(R.string.PhotoPreviewActivity_string_we_need_right_to_save_pic)
                .setContentGravity(Gravity.START)
                .setPositiveTextRes(R.string.PhotoPreviewActivity_string_ok)
                .setPositiveClickListener(view -> {
                    runPermissionAction(callback2, view);
                })
                .setNegativeTextRes(R.string.PhotoPreviewActivity_string_cancel)
                .setCancelable(false)
                .create()
                .show();
    }
    
    
    public void showSaveDeniedDialog() {
        showSettingsPermissionDialog();
    }
    
    public void showSaveDeniedDialogAgain() {
        showSettingsPermissionDialog();
    }
    
    /**
     * Shown after a denial; the message names the app, and confirming opens the app's system
     * settings page.
     */
    private void showSettingsPermissionDialog() {
        new DialogBuilder(this)
                .setTitleRes(R.string.PhotoPreviewActivity_string_please_grant_right)
                .setMessage(getString(R.string.PhotoPreviewActivity_string_because_no_right_can_not_save, AndroidUtils.getAppName(this)))
                .setContentGravity(Gravity.START)
                .setPositiveTextRes(R.string.PhotoPreviewActivity_string_ok)
                .setPositiveClickListener(view -> openAppSettings(view))
                .setNegativeTextRes(R.string.PhotoPreviewActivity_string_cancel)
                .setCancelable(false)
                .create()
                .show();
    }
    
    /**
     * The clicked view is ignored; only the callback is run.
     */
    private static void runPermissionAction(PermissionCallback callback2, View dialog) {
        callback2.proceed();
    }
    
    private void openAppSettings(View dialog) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" uri naming this app makes the settings screen open on its details page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, settingsRequestCode);
    }
    
    
    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }
    
    /**
     * Despite the name, this only hides the toolbar back button.
     */
    @Override
    public void reloadPage() {
        findViewById(R.id.toolbar_web_iv_back).setVisibility(View.GONE);
    }
    
    
    private void onBackClick(View clickView) {
        goBackOrFinish();
    }
    
    
    /**
     * Steps back in WebView history first; only at the start of history does it leave, and only
     * when cancelable.
     */
    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (cancelable) {
                Intent intent = getIntent();
                boolean needBackHome = false;
                if (intent != null) {
                    needBackHome = intent.getBooleanExtra("clickBackToHome", false);
                }
                // With "clickBackToHome" set, HomeActivity is started and this branch does not
                // call finish().
                if (needBackHome) {
                    Intent intentHome = new Intent(this, HomeActivity.class);
                    intentHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intentHome);
                } else {
                    // Otherwise the caller gets RESULT_OK with whether any page finished loading.
                    AnalyticsTracker.recordEventWithValue(this, "Click_Back", "Zenvetia_WebView", -1);
                    Intent result = new Intent();
                    result.putExtra("isLoadFinished", pageLoadFinished);
                    setResult(RESULT_OK, result);
                    finish();
                }
                // Runs after either branch; for example an extra of {"source":"order"} sends the
                // event, while "{}" or a missing extra sends nothing.
                String goToRnPage = getIntent().getStringExtra("goToRnPage");
                if (TextUtils.isEmpty(goToRnPage)) {
                    return;
                }
                
                try {
                    JSONObject object = new JSONObject(goToRnPage);
                    String source = object.optString("source");
                    if (!TextUtils.isEmpty(source)) {
                        //收到rn页面传来的参数时，发出事件通知rn页面
                        Analytics.INSTANCE.sendEvent("EventReminder", new EventWrap("gotoRNPage", goToRnPage));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    private void onShareClick(View clickView) {
        AndroidUtils.ClickGuard.check(clickView);
        showShareDialog();
        
        EventTracker.INSTANCE.trackClick("app143", "page1010");
    }
    
    
    private void onCloseClick(View clickView) {
        closePage2();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxLoginEventBus(WxLoginEvent event) {
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(String text) {
        if (text.equals("finishH5")) {
            finish();
        }
    }
    
    
    /**
     * Like goBackOrFinish but ignores WebView history and the "goToRnPage" extra, and records
     * "Click_Close" instead.
     */
    private void closePage2() {
        if (cancelable) {
            Intent intent = getIntent();
            boolean needBackHome = false;
            if (intent != null) {
                needBackHome = intent.getBooleanExtra("clickBackToHome", false);
            }
            if (needBackHome) {
                Intent intentHome = new Intent(this, HomeActivity.class);
                intentHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentHome);
            } else {
                AnalyticsTracker.recordEventWithValue(this, "Click_Close", "Zenvetia_WebView", -1);
                Intent result = new Intent();
                result.putExtra("isLoadFinished", pageLoadFinished);
                setResult(RESULT_OK, result);
                finish();
            }
        }
    }
    
    /**
     * 显示分享弹窗，需要图片、标题、内容、链接
     */
    private void showShareDialog() {
        // Nothing is shown until the page has sent share data through handleJsonMessage.
        if (shareData == null) {
            return;
        }
        
        ZenvetiaShareWrapBean shareBean = new ZenvetiaShareWrapBean(
                shareData.optString("pic"),
                0,
                shareData.optString("title"),
                shareData.optString("content"),
                shareData.optString("webpageUrl")
        );
        
        // shareDialog is built with the activity, so it already exists before the first click.
        shareDialog.showShareDialog(getSupportFragmentManager(), shareBean);
    }
    
    
    /**
     * 把 GestureBoostManager 持有的 Context 换成传入的 Context
     */
    private void clearGestureBoostContext(Context context) {
        // Only devices that DeviceUtils reports as needing the fix go through the reflection
        // below.
        if (!DeviceUtils.needsGestureBoostFix()) {
            return;
        }
        
        // Any missing class or field makes the lookup throw, which is caught and only printed.
        try {
            Class<?> cls = Class.forName("android.gestureboost.GestureBoostManager");
            Field sInstanceField = cls.getDeclaredField("sGestureBoostManager");
            sInstanceField.setAccessible(true);
            Field mContextField = cls.getDeclaredField("mContext");
            mContextField.setAccessible(true);
            // The singleton is in a static field, hence get(null); if no instance was created yet,
            // nothing is changed.
            Object GestureBoostManager = sInstanceField.get(null);
            if (GestureBoostManager != null) {
                mContextField.set(GestureBoostManager, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 设置webview的UA，添加Sunland和Android标识
     */
    private void setUserAgent() {
        String defaultUserAgent = webView.getSettings().getUserAgentString();
        String versionCode = DensityUtils.getVersionName();
        // Example: version name "3.2.1" turns "Mozilla/5.0 ... Mobile Safari/537.36" into
        // "Mozilla/5.0 ... Mobile Safari/537.36 zenvetia 3.2.1-android".
        String androidUA = defaultUserAgent + " zenvetia " + versionCode + "-android";
        webView.getSettings().setUserAgentString(androidUA);
    }
    
    /**
     * 接收启动该页面时传来的参数
     */
    private void readIntentParams() {
        Intent i = getIntent();
        if (i == null) {
            return;
        }
        initUrl = i.getStringExtra("url");
        String titleText = i.getStringExtra("title");
        
        if (!TextUtils.isEmpty(titleText)) {
            appName = titleText;
            // setPageTitle skips the call while titleView is still unbound.
            setPageTitle(titleText);
        }
    }
    
    /**
     * 配置WebView
     */
    private void setupWebView() {
        // No cache, DOM storage on and mixed content allowed, so pages load fresh and can mix http
        // and https resources.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        
        jsBridge = new JsBridge(this, webView);
        
        // The page reaches jsBridge methods as window.JSBridge.
        webView.addJavascriptInterface(jsBridge, "JSBridge");
        
        webView.setWebViewClient(new WebViewClient() {
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                
                // Returning true cancels the load, so urls starting with "mobile" never navigate.
                if (url != null && url.startsWith("mobile")) {
                    return true;
                }
                
                if (handleWeixinScheme(url)) {
                    return true;
                }
                
                // The default returns false, letting the WebView load the url itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                currentUrl = url;
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
                // The close button shows only once there is history, so the first page offers back
                // alone.
                pageLoadFinished = true;
                if (cancelable) {
                    if (webView.canGoBack()) {
                        closeButton.setVisibility(View.VISIBLE);
                    } else {
                        closeButton.setVisibility(View.GONE);
                    }
                }
                // Identifier links are checked after each finished load, not when the navigation
                // is requested.
                handleIdentifierScheme(url);
            }
            
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                
                // The user chooses: cancel calls handler.cancel(), confirm calls handler.proceed()
                // and the load goes on.
                new DialogBuilder(view.getContext())
                        .setMessage(getString(R.string.al_ssl_cert_failed_tips))
                        .setNegativeText(getString(R.string.cancel))
                        .setNegativeClickListener(dialog -> cancelSslDialog(handler, dialog))
                        .setPositiveText(getString(R.string.confirm))
                        .setPositiveClickListener(view2 -> proceedSslDialog(handler, view2))
                        .create()
                        .show();
            }
            
            private static void cancelSslDialog(SslErrorHandler handler, Dialog dialog) {
                handler.cancel();
            }
            
            private static void proceedSslDialog(SslErrorHandler handler, View v) {
                handler.proceed();
            }
        
        });
        
        webView.setWebChromeClient(new WebChromeClient() {
            
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true means the WebView waits for this callback, answered in
                // onActivityResult.
                fileChooserCallback = filePathCallback;
                ZenvetiaWebActivity.this.openFileChooser();
                return true;
            }
            
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                //经用户确认后，授权webview使用摄像头权限、录音权限
                new DialogBuilder(ZenvetiaWebActivity.this)
                        .setMessage(String.valueOf(request.getOrigin()) + " 请求使用摄像头或麦克风，是否允许？")
                        .setNegativeText(getString(R.string.cancel))
                        .setNegativeClickListener(dialog -> request.deny())
                        .setPositiveText(getString(R.string.confirm))
                        .setPositiveClickListener(v -> request.grant(request.getResources()))
                        .setCancelable(false)
                        .create()
                        .show();
            }
            
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
            
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }
            
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                
                // At 100 the bar hides; a later load that reports lower progress shows it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                
                super.onProgressChanged(view, newProgress);
            }
            
        });
        
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                if (ZenvetiaWebActivity.this.webView == null) {
                    return false;
                } else {
                    hitTestResult = ZenvetiaWebActivity.this.webView.getHitTestResult();
                }
                
                if (hitTestResult == null) {
                    return false;
                }
                
                // Only image hits count; getExtra then holds the image url.
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    longClickUrl = hitTestResult.getExtra();
                    imageUrls.clear();
                    imageUrls.add(longClickUrl);
                    try {
                        // The URL constructor only checks the format; a malformed url leaves the
                        // press unconsumed.
                        new URL(longClickUrl);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        return false;
                    }
                    // Returning true consumes the long press, so urls of 1024 characters or more
                    // fall through to default handling.
                    return longClickUrl.length() < 1024;
                }
                return false;
            }
        });
    }
    
    private void handleIdentifierScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // For a matching url with a non-empty "param" query value, that value is passed on to the
        // payment screen.
        if (url.startsWith("sunlandscheme://com.zenvetia.identifier")) {
            Uri uri = Uri.parse(url);
            String param = uri.getQueryParameter("param");
            if (!TextUtils.isEmpty(param)) {
                OrderRouter.navigateToPayment(this, param);
            }
        }
    }
    
    /**
     * 跳转到微信处理
     */
    private boolean handleWeixinScheme(String url) {
        if (WeChatUtils.INSTANCE.isWeChatInstalled(context)) {
            if (TextUtils.isEmpty(url)) {
                return false;
            } else if (url.startsWith("weixin://")) {
                Intent fullPackageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (fullPackageIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(fullPackageIntent);
                } else {
                    ToastUtils.showToast(context, "手机没有应用支持此类型操作!");
                    return false;
                }
                return true;
            }
        } else {
            if (url != null && url.startsWith("weixin://")) {
                ToastUtils.showToast(context, "抱歉，您未安装微信，无法打开微信");
            }
            return false;
        }
        
        return false;
    }
    
    @Override
    public void handleCallbackPayload(JSONObject payInfo, String data, String callback) {
        // Forwards to startPayForSdk, which picks the permission request by Android version.
        startPayForSdk(payInfo, data, callback);
    }
    
    @Override
    public void handlePayload(JSONObject payload) {
        
        if (payload == null) {
            return;
        }
        
        // A missing "share" counts as 0; only 1 shows the button, so 2 hides it like 0.
        int share = payload.optInt("share", 0);
        EventTracker.INSTANCE.trackEvent("1000", "5100", "" + share);
        
        int visibility = (share == 1) ? View.VISIBLE : View.INVISIBLE;
        shareButton.setVisibility(visibility);
    }
    
    private void handlePayRequest(JSONObject payInfo, String successCallback, String failCallback) {
        
        // The indicator stays up until notifyJsPayResult hides it after the download reports back.
        showLoading();
        ZenvetiaWebUtils.INSTANCE.downloadPicShare(this, payInfo, it -> notifyJsPayResult(successCallback, failCallback, it));
        
    }
    
    
    /**
     * Returns null as the Kotlin Unit result; the page callback is picked by the Boolean outcome.
     */
    private Unit notifyJsPayResult(String successCallback, String failCallback, Boolean success) {
        
        if (success) {
            JsBridge.invokeCallback(webView, successCallback);
        } else {
            JsBridge.invokeCallback(webView, failCallback);
        }
        
        hideLoading();
        return null;
    }
    
    /**
     * Unlike notifyJsPayResult, this does not hide the loading indicator.
     */
    private Unit notifyJsProductResult(String successCallback, String failCallback, RespDataJsonObj responseBean) {
        
        if (responseBean.isSuccess()) {
            JsBridge.invokeCallback(webView, successCallback);
        } else {
            JsBridge.invokeCallback(webView, failCallback);
        }
        
        return null;
    }
    
    @Override
    protected void onPayResult(Context context, Intent intent) {
        if (intent != null) {
            // "bundleData" carries success and "bundleDataExt1" a JSON string with action and
            // callback names.
            boolean isPaySuccess = intent.getBooleanExtra("bundleData", false);
            String bundleData = intent.getStringExtra("bundleDataExt1");
            try {
                JSONObject jsonObject = new JSONObject(bundleData);
                String action = jsonObject.optString("action");
                String succeedCallback = jsonObject.optString("succeedCallback");
                String failedCallback = jsonObject.optString("failedCallback");
                
                // For "goToWXPay", succeedCallback is called either way, with "paysuccess" or
                // "payfail" as its argument.
                if ("goToWXPay".equals(action)) {
                    if (isPaySuccess) {
                        JsBridge.invokeCallbackWithArg(webView, succeedCallback, "paysuccess");
                    } else {
                        JsBridge.invokeCallbackWithArg(webView, succeedCallback, "payfail");
                    }
                } else if ("goToWXPay_ZhouYi".equals(action)) {
                    final int productId = jsonObject.optInt("productId");
                    if (isPaySuccess) {
                        // After a reported success the product payment is queried again, and the
                        // page callback follows that response; actions other than these two are
                        // ignored.
                        new ViewModelProvider(this).get(ZhouYiViewModel.class)
                                .queryPayResult(productId, it -> notifyJsProductResult(succeedCallback, failedCallback, it));
                    } else {
                        JsBridge.invokeCallback(webView, failedCallback);
                    }
                }
                
            } catch (JSONException e) {
                // An unparsable bundle is only printed and no page callback runs.
                e.printStackTrace();
            }
            
        }
    }
    
    @Override
    public void setPageTitle(String titleText) {
        if (titleView != null && titleText != null) {
            titleView.setText(titleText);
        }
    }
    
    @Override
    public String getCurrentUrl() {
        return currentUrl;
    }
    
    @Override
    public void closePage() {
        // Only hides the close button; the activity stays open.
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void bindToolbarViews() {
        super.bindToolbarViews();
        // Any failure binding the toolbar is printed, leaving later button fields null.
        try {
            findViewById(R.id.toolbar_web_iv_back).setOnClickListener(this::onBackClick);
            closeButton = findViewById(R.id.toolbar_web_iv_close);
            closeButton.setOnClickListener(this::onCloseClick);
            
            titleView = findViewById(R.id.toolbar_web_tv_title);
            
            shareButton = findViewById(R.id.toolbar_web_iv_share_button);
            shareButton.setOnClickListener(this::onShareClick);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Built as a field initializer, so it exists before onCreate runs.
     */
    private ZenvetiaWebShareDialog shareDialog = ZenvetiaWebShareDialog.newInstance(new ZenvetiaWebShareDialog.ShareActionListener() {
        @Override
        public void onDialogReady() {
        
        }
        
        @Override
        public void onShareItemClicked(@NonNull ShareTarget target, @Nullable ZenvetiaShareWrapBean zenvetiaShareBean, @Nullable BaseBottomDialog baseDialog) {
            // Sharing itself is delegated; the two branches below only add click tracking for the
            // two targets.
            ZenvetiaWebUtils.INSTANCE.sharePage(ZenvetiaWebActivity.this, target, zenvetiaShareBean, baseDialog);
            
            if (target == ShareTarget.WX_FRIENDS) {
                EventTracker.INSTANCE.trackClick("app144", "page1010");
            }
            if (target == ShareTarget.WX_TIMELINE) {
                EventTracker.INSTANCE.trackClick("app145", "page1010");
            }
        }
        
        @Override
        public void onCancel() {
        
        }
    });
    
}
