package com.zenvetia.calligraphy.base;

import android.app.Application;
import android.content.Context;

/** The app's Application under the names the code uses; set by CoreApplication.init. */
public final class AppScopes {

    public static Application application;

    private AppScopes() {
    }

    public static Application getApplication() {
        return application;
    }

    public static Application getApp() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }
}
