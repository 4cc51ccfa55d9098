package account;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Set;

import app.prefs.Pref;
import login.LoginStateHolder;
import user.UserManager;

/**
 * The brand (the app's organisation) and the device: the brand's ids and switches as the brand
 * configuration sets them (SessionManager), the device's ids and push keys, and the sign-in flag.
 * Kept in the MMKV store "brand" (the sign-in flag with the user, in "user"). Each value is reached
 * under several names; all names of a value share its one Pref.
 */
public final class BrandManager {

    static final String STORE = "brand";

    private static final Type INT_SET = new TypeToken<Set<Integer>>() {}.getType();

    private static <T> Pref<T> pref(String key, Class<T> type, T def) {
        return new Pref<>(STORE, key, type, def);
    }

    /** Signed in or not; each change is published through LoginStateHolder. */
    private static final Pref<Boolean> LOGIN = new Pref<>("user", "login", Boolean.class, false)
            .onChange(value -> LoginStateHolder.loginState().set(Boolean.TRUE.equals(value)));

    // ---- brand ids ----
    private static final Pref<Integer> BRAND_ID = pref("brandId", Integer.class, 0);
    private static final Pref<Integer> EX_BRAND_ID = pref("exBrandId", Integer.class, 0);
    private static final Pref<Integer> SUB_BRAND_ID = pref("subBrandId", Integer.class, 0);
    public static final Pref<Integer> jointBrandId = pref("jointBrandId", Integer.class, 0);
    public static final Pref<Integer> mallBrandId = pref("mallBrandId", Integer.class, 0);
    private static final Pref<Integer> CATE_ID = pref("cateId", Integer.class, 0);
    /** Set once a brand configuration has been loaded. */
    private static final Pref<Boolean> BRAND_FLAG = pref("brandFlag", Boolean.class, false);

    // ---- brand switches ----
    private static final Pref<Boolean> ONE_CLICK_LOGIN = pref("oneClickLogin", Boolean.class, false);
    private static final Pref<Boolean> MAINLAND_BRAND = pref("mainlandBrand", Boolean.class, true);
    public static final Pref<Boolean> mallSwitch = pref("mallSwitch", Boolean.class, false);
    public static final Pref<Boolean> classGroupSwitch = pref("classGroupSwitch", Boolean.class, false);
    public static final Pref<String> courseOrderUrl = pref("courseOrderUrl", String.class, "");
    private static final Pref<Boolean> ALBUM_ENTRY = pref("albumEntry", Boolean.class, false);
    private static final Pref<Boolean> ROUND_DETAIL = pref("roundDetail", Boolean.class, false);
    /** 1 when homework may be submitted without a class homework task. */
    private static final Pref<Integer> HOMEWORK_MODE = pref("homeworkMode", Integer.class, 0);
    /** SKUs whose lessons have class homework. */
    private static final Pref<Set<Integer>> HOMEWORK_SKU_IDS = new Pref<>(STORE, "homeworkSkuIds", INT_SET, null);
    private static final Pref<Boolean> COMPLAINT_OPEN = pref("complaintOpen", Boolean.class, false);
    private static final Pref<String> COMPLAINT_URL = pref("complaintUrl", String.class, "");
    /** Screens that need a sign-in track its changes (r9.AppMode). */
    private static final Pref<Boolean> SILENT_MODE = pref("silentMode", Boolean.class, true);

    // ---- device ----
    public static final Pref<String> deviceUuid = pref("deviceUuid", String.class, "");
    public static final Pref<String> oaid = pref("oaid", String.class, "");
    public static final Pref<String> pushKey = pref("pushKey", String.class, "");
    public static final Pref<String> tpnsPushKey = pref("tpnsPushKey", String.class, "");
    public static final Pref<String> brandPushKey = pref("brandPushKey", String.class, "");
    /** SKUs whose VIP gift pop-up has been shown. */
    private static final Pref<Set<Integer>> VIP_GIFT_SKU_IDS = new Pref<>(STORE, "vipGiftSkuIds", INT_SET, null);
    /** Works the user may open the homework detail of directly. */
    private static final Pref<Set<Integer>> SUBMITTED_WORK_IDS = new Pref<>(STORE, "submittedWorkIds", INT_SET, null);
    /** Day ("yyyy/MM/dd") the daily check-in pop-up was last shown. */
    private static final Pref<String> CHECK_IN_DATE = pref("checkInDate", String.class, "");
    /** Picture of the splash ad to show on the next launch. */
    private static final Pref<String> AD_PIC_URL = pref("adPicUrl", String.class, "");
    /** Name of the screen that started a WeChat sign-in. */
    private static final Pref<String> WX_LOGIN_ORIGIN = pref("wxLoginOrigin", String.class, "");

    private BrandManager() {
    }

    public static Pref<Boolean> loginState() { return LOGIN; }
    public static Pref<Boolean> login() { return LOGIN; }
    public static Pref<Boolean> loginPref() { return LOGIN; }
    public static Pref<Boolean> loginFlag() { return LOGIN; }

    public static Pref<Integer> brandId() { return BRAND_ID; }
    public static Pref<Integer> brandIdPref() { return BRAND_ID; }
    public static Pref<Integer> exBrandId() { return EX_BRAND_ID; }
    public static Pref<Integer> exBrandIdPref() { return EX_BRAND_ID; }
    public static Pref<Integer> subBrandIdPref() { return SUB_BRAND_ID; }
    public static Pref<Integer> cateIdPref() { return CATE_ID; }
    public static Pref<Boolean> brandFlag() { return BRAND_FLAG; }

    public static Pref<Boolean> oneClickLoginEnabled() { return ONE_CLICK_LOGIN; }
    public static Pref<Boolean> getOneClickLoginEnabled() { return ONE_CLICK_LOGIN; }
    public static Pref<Boolean> oneClickLoginState() { return ONE_CLICK_LOGIN; }
    public static Pref<Boolean> oneClickLoginPref() { return ONE_CLICK_LOGIN; }
    public static Pref<Boolean> oneClickLoginSwitch() { return ONE_CLICK_LOGIN; }
    public static Pref<Boolean> getOneClickLoginConfig() { return ONE_CLICK_LOGIN; }
    public static Pref<Boolean> isMainlandBrand() { return MAINLAND_BRAND; }
    public static Pref<Boolean> albumEntryFlag() { return ALBUM_ENTRY; }
    public static Pref<Boolean> roundDetailPref() { return ROUND_DETAIL; }
    public static Pref<Integer> homeworkMode() { return HOMEWORK_MODE; }
    public static Pref<Integer> modePreference() { return HOMEWORK_MODE; }
    public static Pref<Integer> homeworkPermission() { return HOMEWORK_MODE; }
    public static Pref<Set<Integer>> skuIdsPreference() { return HOMEWORK_SKU_IDS; }
    public static Pref<Boolean> complaintOpen() { return COMPLAINT_OPEN; }
    public static Pref<String> complaintUrl() { return COMPLAINT_URL; }
    public static Pref<Boolean> silentMode() { return SILENT_MODE; }

    public static Pref<String> deviceCode() { return deviceUuid; }
    public static Pref<Set<Integer>> vipGiftSkuIds() { return VIP_GIFT_SKU_IDS; }
    public static Pref<Set<Integer>> skuIds() { return VIP_GIFT_SKU_IDS; }
    public static Pref<Set<Integer>> submittedWorkIds() { return SUBMITTED_WORK_IDS; }
    public static Pref<String> checkInDate() { return CHECK_IN_DATE; }
    public static Pref<String> adPicUrl() { return AD_PIC_URL; }
    public static Pref<String> prefs() { return WX_LOGIN_ORIGIN; }

    /** The overseas-number switch of the sign-in screens (UserManager.overseasPhone()). */
    public static Pref<Boolean> rememberFlag() { return UserManager.overseasPhone(); }
    public static Pref<Boolean> isInternal() { return UserManager.overseasPhone(); }
    public static Pref<Boolean> internationalPhoneFlag() { return UserManager.overseasPhone(); }
    public static Pref<Boolean> countrySelected() { return UserManager.overseasPhone(); }

    /** The chosen country "short,code,name" of the sign-in screens (UserManager.countryCode()). */
    public static Pref<String> countryCode() { return UserManager.countryCode(); }
    public static Pref<String> countryCodeSetting() { return UserManager.countryCode(); }
    public static Pref<String> accountInfo() { return UserManager.countryCode(); }
    public static Pref<String> brandInfo() { return UserManager.countryCode(); }

    /** The brand and sign-in as getInstance(), instance, instance(), current() and config() give them. */
    public static final Brand instance = new Brand();

    public static Brand getInstance() { return instance; }
    public static Brand instance() { return instance; }
    public static Brand current() { return instance; }
    public static Brand config() { return instance; }

    public static final class Brand {
        private Brand() {
        }

        public int getBrandId() { return BRAND_ID.get(); }

        public int cateId() { return CATE_ID.get(); }

        public boolean isLogin() { return LOGIN.get(); }

        public boolean isLoggedIn() { return isLogin(); }

        /** Signed in: the features that need an account are on. */
        public boolean isEnabled() { return isLogin(); }

        /** Signed in: the account data can be loaded. */
        public boolean isReady() { return isLogin(); }

        public boolean isOneClickLogin() { return ONE_CLICK_LOGIN.get(); }

        public boolean getRoundDetailEnabled() { return ROUND_DETAIL.get(); }
    }
}
