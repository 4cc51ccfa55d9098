package com.zenvetia.calligraphy.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app's Application as the code reaches it (getInstance().getApplication(), .context,
 * getVersionName()). The Application hands itself over in onCreate through init, which also sets up
 * AppInfo and AppScopes, the other holders of it.
 */
public final class CoreApplication {

    private static final CoreApplication INSTANCE = new CoreApplication();

    private Application application;

    private CoreApplication() {
    }

    public static CoreApplication getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        application = app;
        AppScopes.application = app;
        AppInfo.Companion.init(app, (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    /** The installed version name, "" when it can't be read. */
    public String getVersionName() {
        try {
            String name = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
