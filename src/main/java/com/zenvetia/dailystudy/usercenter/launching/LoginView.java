package com.zenvetia.dailystudy.usercenter.launching;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import kotlinx.coroutines.CoroutineScope;

/**
 * The screen side of LoginBasePresenter: the presenter sends each login request and reports the
 * result through these calls, on the main thread.
 */
public interface LoginView {

    Context getContext();

    /** The scope the presenter finishes a login in; it ends with the screen. */
    CoroutineScope scope();

    /** A request failed; msg is the server's message or the presenter's default. */
    void showError(String msg);

    /** A WeChat account has no phone yet: the phone binding screen is next. */
    void onNeedBindPhone();

    /** checkVerifyCode accepted the SMS code. */
    void onAuthSuccess();

    /** The SMS code was sent. */
    void onSmsSent();

    /** The account was signed in and its state stored. */
    void onLoginFinished();

    default boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
