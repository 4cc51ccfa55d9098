/*
 * Contract a web page host implements: loading, message, title and upload-state updates, page
 * reload, current URL and close control, UI-thread execution, and handlers for JSON payloads and
 * the page-finished event.
 */
package com.zenvetia.dailystudy.usercenter.web;

import org.json.JSONObject;

public interface WebViewCallback {
    void setLoading(boolean loading);
    void showMessage(String message);
    void setPageTitle(String title);
    void runOnUiThread(Runnable action);
    void closePage();
    void handlePayload(JSONObject payload);
    void handleCallbackPayload(JSONObject copy, String baseUrl, String encryptedUrl);

    void reloadPage();
    String getCurrentUrl();
    void handleJsonMessage(JSONObject json);
    void onPageFinished2();
    void setUploadState(boolean isUploading, String currentUrl, String desc);
}
