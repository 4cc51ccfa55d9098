/*
 * Holds the server base URLs in one place. Each getter chooses one of three candidates through
 * selectByEnv, according to the current Env. The environment is set once in the static initializer
 * from the build type. setEnv can replace it later, and setEnv also pushes the new message-server
 * URL to the IM callback found through the router. Debug candidates come from AppConfig2 or from
 * public arrays of hosts, with one entry picked per service. Staging and release candidates are
 * literal URLs or AppConfig2 hosts. h5Url and h5TestUrl are captured at class load, so they keep
 * the environment in force at that time.
 */
package com.zenvetia.core.net;

import com.zenvetia.calligraphy.base.AppConfig2;
import com.zenvetia.calligraphy.utils.AppStrings;
import com.zenvetia.router.messageservice.IMCallback;

import app.util.AppContextHolder;
import router.RouterHelper;

public class UrlConfig {

    private static Env currentEnv;

    static {
        // Each branch, whether the build type is debug, release or anything else, leaves
        // currentEnv at Env.RELEASE. A DEBUG or STAGING environment therefore comes only from
        // setEnv.
        String env = AppContextHolder.getInstance().getBuildType();
        new StringBuilder().append("cur env").append(env);
        if ("debug".equals(env)) {
            currentEnv = Env.RELEASE;
        } else if ("release".equals(env)) {
            currentEnv = Env.RELEASE;
        } else {
            currentEnv = Env.RELEASE;
        }
    }

    /**
     * These host values are read from AppConfig2 once, at class load. In each group of three, the
     * staging and release entries come from the same getter, so for these services only DEBUG
     * differs.
     */
    private static final String apiBaseDebug = AppConfig2.INSTANCE.getApiHostDebug();
    private static final String apiBaseStaging = AppConfig2.INSTANCE.getApiHost();
    private static final String apiBaseRelease = AppConfig2.INSTANCE.getApiHost();

    private static final String appServerDebug = AppConfig2.INSTANCE.getAppServerHostDebug();
    private static final String appServerStaging = AppConfig2.INSTANCE.getAppServerHost();
    private static final String appServerRelease = AppConfig2.INSTANCE.getAppServerHost();

    private static final String dataHostDebug = AppConfig2.INSTANCE.getDataHostDebug();
    private static final String msgHostStaging = AppConfig2.INSTANCE.getMsgHost();
    private static final String msgHostRelease = AppConfig2.INSTANCE.getMsgHost();

    private static final String h5HostDebug = AppConfig2.INSTANCE.getH5HostDebug();
    private static final String h5HostStaging = AppConfig2.INSTANCE.getH5Host();
    private static final String h5HostRelease = AppConfig2.INSTANCE.getH5Host();


    /**
     * The private field after each array picks the entry this class uses. Switching a host means
     * changing that index. An index outside its array would fail the whole class initialization.
     */
    public static final String apiServers[] = {
            "http://172.16.116.136:7080",
            "http://172.16.140.50:7080",
            "http://service.alpha.example",
    };
    private static final String apiServerStaging = apiServers[1];

    public static final String tkwsServers[] = {
            "http://172.16.28.248:8991",
            "http://172.16.117.225:8000",
            "http://172.16.140.50:8001",
    };
    private static final String tkwsServerStaging = tkwsServers[2];


    public static final String mobileServers[] = {
            "http://172.16.116.136:7086/",
            "http://172.16.117.235:7066/",
            "http://172.16.102.98:8081/",
            "http://wechat.edu.example/",
            "http://172.16.116.136:6086/",
            "http://172.16.116.136:8093/",
            "http://172.16.102.80:9090/",
            "http://203.0.113.10:7066/",
            "http://172.16.103.191:8080/",
            "http://172.16.117.226:6086/",
            "http://172.16.117.2:7086/",
            "http://172.16.103.191:8082/",
            "http://172.16.102.80:8080/",
            "http://172.16.103.129:8282/",
            "http://172.16.102.98:8071/",
            "http://172.16.102.98:8053/",
            "http://172.16.102.98:8070/",
            "http://172.16.103.153:8500/",
            "http://172.16.102.168:8080/",
            "http://172.16.102.216:19098/",
            "http://172.16.117.226:7085/",
            "http://172.16.112.71/",
    };
    /**
     * mobileBaseDebug copies this entry, and under DEBUG getMobileUrl appends "mobile-war/" to it.
     * The entry ends with a slash, so the join yields a single slash.
     */
    private static final String mobileServerDebug = mobileServers[20];

    public static final String courseServers[] = {
            "http://172.16.117.225:7080/",
            "http://172.16.117.2:7080/",
            "http://172.16.117.2:7180/",
            "http://172.16.100.203:7080/",
            "http://172.16.102.200:8081/",
            "http://172.16.102.200:8080/",
            "http://172.16.116.136:7080/",
            "http://172.16.102.127:8080/",
            "http://172.16.21.104:8080/",
            "http://172.16.117.2:7080/",
            "http://172.16.103.65:8080/",
            "http://172.16.117.2:7188/",
            "http://172.16.117.2:7122/",
            "http://203.0.113.10:7080/",
            "http://172.16.102.255:8080/",
            "http://172.16.102.255:8081/",
            "http://172.16.117.2:8800/",
            "http://172.16.140.42:7080/",
            "http://172.16.117.2:7121/",
            "http://172.16.102.162:8080/",
            "http://172.16.103.219:8081/",
            "http://172.16.102.24:8080/",
            "http://172.16.109.233:8080/",
            "http://172.16.109.133:8080/",
            "http://172.16.109.133:8085/",
            "http://172.16.117.2:8800/",
            "http://172.16.58.51:8089/",
            "http://192.168.8.158:8089/",
    };
    private static final String courseServerDebug = courseServers[3];//172.16.100.203

    public static final String payServers[] = {
            "http://172.16.109.239:8082/",
            "http://testpay.edu.example/"
    };
    private static final String payServerDebug = payServers[1];

    public static final String examServers[] = {
            "http://172.16.117.229:28080/",
            "http://172.16.117.229:29080/",
            "http://172.16.117.229:58080/",
            "http://172.16.117.229:48080/",
    };
    private static final String examServerDebug = examServers[0];
    public static final String tikuServers[] = {
            "http://172.16.103.73:8085/tiku",
            "http://172.16.103.197:8080/tiku",
            "http://172.16.102.97:8082/tiku",
            "http://172.16.103.124:8080/tiku",
            "http://172.16.116.136:5011/tiku",
            "http://172.16.140.51:5012/tiku",
            "http://172.16.103.195:8080/tiku",
            "http://172.16.103.219:8080/tiku",
            "http://172.16.103.184:8280/tiku",
            "http://172.16.102.211:8080/tiku",
            "http://172.16.103.195:8081/tiku",
            "http://172.16.103.207:8586/tiku",
            "http://172.16.102.158:8081/tiku",
            "http://172.16.116.136:5012/tiku",
            "http://172.16.102.122:8083/tiku",
            "http://172.16.103.220:8083/tiku",
            "http://172.16.109.229:8586/tiku",
            "http://172.16.109.221:8083/tiku",
            "http://172.16.109.220:8088/tiku",
            "http://203.0.113.10:1416/tiku",
            "http://172.16.140.50:5012/tiku",
            "http://172.16.140.51:5011/tiku",
    };
    /**
     * These entries end in "/tiku" with no trailing slash. tikuBaseDebug copies the chosen one for
     * the DEBUG slot of getTikuUrl.
     */
    private static final String tikuServerDebug = tikuServers[4];

    public static final String courseServersAlt[] = {
            "http://172.16.140.49:6080/course",
            "http://172.16.140.49:9690/course",
            "http://172.16.116.136:9696/course",
    };
    /**
     * getCourseUrl uses this entry directly as its DEBUG candidate, and courseBaseStaging holds
     * the same value.
     */
    private static final String courseServerAlt = courseServersAlt[2];

    /**
     * These non-final copies are what the getters read. getMobileUrl reads mobileBaseDebug,
     * getSocialUrl reads courseBaseDebug, getMsgServerUrl reads msgBaseDebug, and getTikuUrl reads
     * tikuBaseDebug.
     */
    private static String mobileBaseDebug = mobileServerDebug;
    private static String courseBaseDebug = courseServerDebug;
    private static String msgBaseDebug = examServerDebug;
    private static String courseBaseStaging = courseServerAlt;
    private static String tikuBaseDebug = tikuServerDebug;

    /**
     * getCsUrl returns apiBaseCurrent under DEBUG. It holds apiServers[1], which unlike the mobile
     * hosts has no trailing slash.
     */
    private static String apiBaseCurrent = apiServerStaging;
    private static String playerBaseCurrent = tkwsServerStaging;

    /**
     * This is the release-only candidate of getH5TestUrl. It is passed through AppStrings.resolve
     * once, at class load.
     */
    private static final String ymH5Url = AppStrings.resolve("https://h5.gamma.example/#/app?appId=");


    /**
     * AppConfig2 supplies all three candidates, and staging and release share one value.
     */
    public static String getApiBaseUrl() {
        return selectByEnv(apiBaseDebug, apiBaseStaging, apiBaseRelease);
    }

    public static String getLoanPageUrl() {
        return selectByEnv("https://loan.edu.example/d/static/edu-loan/index.html",
                "https://loan.edu.example/p/xbb/free/edu-loan/index.html",
                "https://loan.edu.example/p/xbb/free/edu-loan/index.html");
    }

    public static String getCsUrl() {
        return selectByEnv(apiBaseCurrent, "http://service.edu.example", "http://service.edu.example");
    }

    public static String getH5TestUrl() {
        return selectByEnv("https://h5-test.beta.example/#/app?appId=",
                "https://h5-test.beta.example/#/app?appId=", ymH5Url);
    }


    /**
     * Under DEBUG this returns courseBaseDebug, which is courseServers[3]. UrlResolver puts this
     * host in front of every path that carries the community marker.
     */
    public static String getSocialUrl() {
        return selectByEnv(courseBaseDebug, "http://social.edu.example/",
                "http://social.edu.example/");
    }

    /**
     * This is the path segment that UrlResolver puts in place of the community placeholder. The
     * replacement is skipped when the segment already equals the marker.
     */
    public static String getCommunityPath() {
        return selectByEnv("community-sv-war/", "community/", "community/");
    }


    /**
     * 获取当前环境
     */
    public static final String h5Url = getH5Url();

    /**
     * Static fields initialize in textual order, so currentEnv and ymH5Url are already set when
     * this runs. Like h5Url, it is computed once, and later setEnv calls do not change it.
     */
    public static final String h5TestUrl = getH5TestUrl();

    public static String getZenvetiaApi() {
        return getApiBaseUrl();
    }

    public static String getWebHost() {
        return getDataUrl();
    }

    /**
     * This builds on getWebHost at call time, so unlike h5Url it follows the environment after
     * setEnv.
     */
    public static String getMineRecommend() {
        return getWebHost() + "/recommend";
    }

    public static String getAppKey() {
        return AppConfig2.INSTANCE.getDailyStudyTag();
    }

    /**
     * This can return null only after setEnv(null), and only until a getter runs selectByEnv,
     * which writes RELEASE back.
     */
    public static Env getEnv() {
        return currentEnv;
    }

    // 按当前环境返回对应地址：开发、测试、其余情况
    private static String selectByEnv(String b, String s, String r) {
        // A null environment is treated as RELEASE and stored, so later getEnv calls also see
        // RELEASE.
        if (currentEnv == null) {
            currentEnv = Env.RELEASE;
        }
        // DEBUG picks b, STAGING picks s, and any other value picks r. The pick then passes
        // through AppConfig2.host before it is returned. For example, under STAGING,
        // getCommunityPath returns the processed form of "community/".
        return AppConfig2.host(currentEnv.equals(Env.DEBUG) ? b : currentEnv.equals(Env.STAGING) ? s : r);
    }

    public static String getAppServerUrl() {
        return selectByEnv(appServerDebug, appServerStaging, appServerRelease);
    }

    public static String getDataUrl() {
        return selectByEnv(h5HostDebug, h5HostStaging, h5HostRelease);
    }

    /**
     * Under DEBUG this appends "msg_server/" to msgBaseDebug, which holds examServers[0]. setEnv
     * hands this value to the IM callback.
     */
    public static String getMsgServerUrl() {
        return selectByEnv(msgBaseDebug + "msg_server/",
                "http://203.0.113.11:28080/msg_server/",
                "http://203.0.113.11:28080/msg_server/");
    }


    public static String getH5Url() {
        return selectByEnv("https://h5-test.beta.example/#",
                "https://h5.delta.example/#", "https://h5.delta.example/#");
    }

    public static String getAcquisitionUrl() {
        return selectByEnv("https://h5-test.beta.example/zy-webview/acquisition",
                "https://h5-test.beta.example/zy-webview/acquisition",
                "https://h5.gamma.example/zy-webview/acquisition");
    }

    public static String getTikuUrl() {
        return selectByEnv(tikuBaseDebug,
                "http://exercise.edu.example/tiku",
                "http://exercise.edu.example/tiku");
    }

    public static String getApiUrl() {
        return selectByEnv("http://api-test.edu.example",
                "http://api-prod.edu.example", "http://api-prod.edu.example");
    }

    public static String getTkwsUrl() {
        return selectByEnv("http://172.16.117.235:7786", "http://tkws.edu.example",
                "http://tkws.edu.example");
    }

    public static String getPlayerUrl() {
        return selectByEnv("http://172.16.140.50:9906/",
                "http://player.edu.example/",
                "http://player.edu.example/");
    }

    public static String getVideoUrl() {
        return selectByEnv("http://172.16.100.203:7089/community-pc-war/display/zhici/video.html",
                "http://forum.edu.example/community-pc-war/display/zhici/video.html",
                "http://forum.edu.example/community-pc-war/display/zhici/video.html");
    }


    /**
     * The path is appended with no separator, so it relies on getMobileUrl ending with a slash.
     * Each candidate given to selectByEnv there does end with one.
     */
    public static String getAvatarUrl() {
        return getMobileUrl() + "login/um/jtAvatar";
    }

    /**
     * getAvatarUrl and UrlResolver.resolveUrl both build on this result, so changing its trailing
     * slash affects both.
     */
    public static String getMobileUrl() {
        String mobileUrl = selectByEnv(mobileBaseDebug+"mobile-war/",
                "http://mobile.school.example/", "http://mobile.school.example/");
        return mobileUrl;
    }

    /**
     * Under DEBUG this uses courseServerAlt directly, not courseBaseDebug.
     */
    public static String getCourseUrl() {
        return selectByEnv(courseServerAlt,
                "http://mobile.school.example/course", "http://mobile.school.example/course");
    }

    public static String getVreUrl() {
        return selectByEnv("http://172.16.140.73:1212/vre",
                "http://172.16.140.73:1212/vre",
                "http://vre.edu.example/vre");
    }

    public static String getLiteUrl() {
        return selectByEnv("http://172.18.65.23:8680/", "http://lite.edu.example/",
                "http://lite.edu.example/");
    }


    //环境切换后，重新注册imCallback, 以更新获去地址
    private static void registerImCallback() {
        // The router returns whatever is registered at that path. The URL is pushed only when that
        // object implements IMCallback; otherwise nothing happens.
        Object message = RouterHelper.getInstance().build("/message/IMCallbackImpl").navigation();
        if (message instanceof IMCallback) {
            ((IMCallback) message).setMsgServerUrl(UrlConfig.getMsgServerUrl());
        }
    }

    /**
     * 设置当前环境
     * 设置后重新注册一次im回调，以更新im相关地址
     */
    public static void setEnv(Env env) {
        // currentEnv must be assigned before registerImCallback, so that getMsgServerUrl reads the
        // new environment.
        currentEnv = env;
        registerImCallback();
    }
}
