package user;

import com.google.gson.reflect.TypeToken;
import com.zenvetia.calligraphy.mmkv.bean.MineCreditDotBean;
import com.zenvetia.calligraphy.mmkv.bean.UserVip;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import account.BrandManager;
import app.prefs.Pref;

/**
 * The signed-in user: ids and token of the sign-in, the profile, the VIP memberships and a few per-user
 * flags, kept in the MMKV store "user". The code reaches each value under several names (a static
 * field, a static method, a getter of the current account); each name below is one of those, all
 * names of a value share its one Pref. The sign-in flag itself is BrandManager.loginState().
 */
public final class UserManager {

    static final String STORE = "user";

    private static <T> Pref<T> pref(String key, Class<T> type, T def) {
        return new Pref<>(STORE, key, type, def);
    }

    // ---- sign-in ----
    public static final Pref<Integer> userId = pref("userId", Integer.class, 0);
    /** The user id, read by some callers under this name. */
    public static final Pref<Integer> userInfo = userId;
    public static final Pref<Integer> extUserId = pref("extUserId", Integer.class, 0);
    public static final Pref<Integer> mallUserId = pref("mallUserId", Integer.class, 0);
    private static final Pref<String> USER_TOKEN = pref("userToken", String.class, "");
    private static final Pref<String> OPEN_ID = pref("openId", String.class, "");
    /** The WeChat auth code of a WeChat sign-in in progress. */
    private static final Pref<String> WX_AUTH_CODE = pref("wxAuthCode", String.class, "");
    /** Visitor id from the visitor sign-in: 0 before it, -1 when it gave none. */
    private static final Pref<Integer> TEMP_USER_ID = pref("tempUserId", Integer.class, 0);

    // ---- profile ----
    public static final Pref<String> phone = pref("phone", String.class, "");
    public static final Pref<String> userName = pref("nickName", String.class, "");
    public static final Pref<String> avatar = pref("avatar", String.class, "");
    public static final Pref<String> userImid = pref("imId", String.class, "");
    private static final Pref<String> REAL_NAME = pref("realName", String.class, "");
    private static final Pref<Integer> GENDER = pref("gender", Integer.class, 0);
    private static final Pref<String> BIRTHDAY = pref("birthday", String.class, "");
    private static final Pref<String> SIGNATURE = pref("signature", String.class, "");
    private static final Pref<Boolean> WX_BOUND = pref("wxBound", Boolean.class, false);
    /** Course types the user has (1 normal class, 2 trial class). */
    private static final Pref<Set<Integer>> COURSE_TYPES =
            new Pref<>(STORE, "courseTypes", new TypeToken<Set<Integer>>() {}.getType(), null);
    /** The VIP member type the VIP page opens on: the one last viewed, null before any. */
    private static final Pref<Integer> MEMBER_TYPE = pref("memberType", Integer.class, null);
    private static final Pref<List<UserVip>> VIPS =
            new Pref<>(STORE, "vipList", new TypeToken<List<UserVip>>() {}.getType(), null);

    // ---- sign-in screen settings: an overseas number and its country ("short,code,name") ----
    private static final Pref<Boolean> OVERSEAS_PHONE = pref("overseasPhone", Boolean.class, false);
    private static final Pref<String> COUNTRY_CODE = pref("countryCode", String.class, "");

    // ---- per-user marks ----
    /** true once the user has opened the health calculator / health record. */
    public static final Pref<Boolean> healthCalTip = pref("healthCalTip", Boolean.class, false);
    public static final Pref<Boolean> healthRecordTip = pref("healthRecordTip", Boolean.class, false);
    /** Read with shouldShow(default): the health test dot shows until setShouldShow(false). */
    public static final Pref<Boolean> healthTestTip = pref("healthTestTip", Boolean.class, null);
    public static final Pref<MineCreditDotBean> mineCreditDot = pref("mineCreditDot", MineCreditDotBean.class, null);

    private UserManager() {
    }

    public static Pref<Integer> userId() { return userId; }
    public static Pref<Integer> getUserIdPref() { return userId; }
    public static Pref<Integer> userIdPref() { return userId; }
    public static Pref<Integer> userIdItem() { return userId; }
    public static int getUserId() { return userId.get(); }
    public static Pref<Integer> extId() { return extUserId; }
    public static Pref<Integer> getExtUserIdPref() { return extUserId; }
    public static Pref<String> userToken() { return USER_TOKEN; }
    public static Pref<String> getUserTokenPref() { return USER_TOKEN; }
    public static Pref<String> getOpenIdPref() { return OPEN_ID; }
    public static Pref<String> prefs() { return WX_AUTH_CODE; }
    public static Pref<Integer> tempUserId() { return TEMP_USER_ID; }

    public static Pref<String> phone() { return phone; }
    public static Pref<String> phonePref() { return phone; }
    public static Pref<String> mobile() { return phone; }
    public static Pref<String> nickName() { return userName; }
    public static Pref<String> nickname() { return userName; }
    public static Pref<String> nickNamePref() { return userName; }
    public static Pref<String> userNamePref() { return userName; }
    public static Pref<String> getUserNameInfo() { return userName; }
    public static Pref<String> avatar() { return avatar; }
    public static Pref<String> avatarUrl() { return avatar; }
    public static Pref<String> headImgUrlPref() { return avatar; }
    public static Pref<String> getHeadImgInfo() { return avatar; }
    public static Pref<String> realName() { return REAL_NAME; }
    public static Pref<Integer> gender() { return GENDER; }
    public static Pref<String> birthday() { return BIRTHDAY; }
    public static Pref<String> signaturePref() { return SIGNATURE; }
    public static Pref<Boolean> wxBound() { return WX_BOUND; }
    public static Pref<Set<Integer>> courseTypes() { return COURSE_TYPES; }
    public static Pref<Integer> memberType() { return MEMBER_TYPE; }
    public static Pref<Boolean> overseasPhone() { return OVERSEAS_PHONE; }
    public static Pref<String> countryCode() { return COUNTRY_CODE; }

    /** The current account, as getInstance(), instance, current(), getUserInfo() and userInfo() give it. */
    public static final Account instance = new Account();

    public static Account getInstance() { return instance; }
    public static Account current() { return instance; }
    public static Account getUserInfo() { return instance; }
    public static Account userInfo() { return instance; }

    /** The signed-in account seen through the getters its callers use. */
    public static final class Account {
        private Account() {
        }

        public int getUserId() { return userId.get(); }

        /** The user id (callers read getUserInfo().value). */
        public int getValue() { return userId.get(); }

        /** The account name of the sign-in: the phone number. */
        public String accountId() { return phone.get(); }

        /** 0 while signed out, else the signed-in user id, so a change of account counts as a change. */
        public int getLoginState() { return BrandManager.loginState().get() ? userId.get() : 0; }

        public String getNickname() { return userName.get(); }

        public void setNickname(String nickname) { userName.set(nickname); }

        public String getAvatarUrl() { return avatar.get(); }

        public String getImId() { return userImid.get(); }
    }

    // ---- VIP memberships ----

    /** The stored memberships, current and lapsed. */
    public static List<UserVip> getVipList() {
        List<UserVip> list = VIPS.get();
        return list == null ? new ArrayList<>() : list;
    }

    public static List<UserVip> getUserVips() { return getVipList(); }

    public static void saveVipList(List<UserVip> list) {
        VIPS.set(list == null ? new ArrayList<>() : new ArrayList<>(list));
    }

    /** The stored membership of the given member type, or null. */
    public static UserVip getUserVip(int vipId) {
        for (UserVip vip : getVipList()) {
            if (vip.getMemberType() != null && vip.getMemberType() == vipId) return vip;
        }
        return null;
    }

    /** Whether the user holds a current membership of this member type. */
    public static boolean isVipType(int type) {
        for (UserVip vip : getVipList()) {
            if (vip.isActive() && vip.getMemberType() != null && vip.getMemberType() == type) return true;
        }
        return false;
    }

    public static boolean hasVipRight(int type) { return isVipType(type); }

    /** Whether a current membership covers this SKU (or is of this member type). */
    public static boolean hasAccess(int skuId) {
        for (UserVip vip : getVipList()) {
            if (vip.isActive() && vip.covers(skuId)) return true;
        }
        return false;
    }

    public static boolean isSkuOwned(int skuId) { return hasAccess(skuId); }

    public static boolean hasPermission(int skuId) { return hasAccess(skuId); }

    private static final VipRecorder VIP_RECORDER = new VipRecorder();

    public static VipRecorder getVipRecorder() { return VIP_RECORDER; }

    /** Records the VIP page the user looked at last; memberType() then opens the VIP page on it. */
    public static final class VipRecorder {
        private VipRecorder() {
        }

        public void record(int vipId) { MEMBER_TYPE.set(vipId); }
    }

    // ---- sign-out ----

    /**
     * Ends the sign-in: the flag, the token and the account ids. The profile stays. Open screens
     * hear it through the logout broadcast.
     */
    public static void clearLoginState() {
        boolean wasSignedIn = BrandManager.loginState().get();
        BrandManager.loginState().set(false);
        USER_TOKEN.clear();
        userId.clear();
        extUserId.clear();
        mallUserId.clear();
        OPEN_ID.clear();
        WX_AUTH_CODE.clear();
        if (wasSignedIn) {
            android.content.Context context = com.zenvetia.calligraphy.base.CoreApplication.getInstance().getApplication();
            context.sendBroadcast(new android.content.Intent(com.zenvetia.calligraphy.base.AccountActions.INSTANCE.logoutAction())
                .setPackage(context.getPackageName()));
        }
    }

    /** Drops everything kept about the user: the sign-in, the profile, the memberships and marks. */
    public static void clearUserInfo() {
        clearLoginState();
        phone.clear();
        userName.clear();
        avatar.clear();
        userImid.clear();
        REAL_NAME.clear();
        GENDER.clear();
        BIRTHDAY.clear();
        SIGNATURE.clear();
        WX_BOUND.clear();
        COURSE_TYPES.clear();
        MEMBER_TYPE.clear();
        VIPS.clear();
        healthCalTip.clear();
        healthRecordTip.clear();
        healthTestTip.clear();
        mineCreditDot.clear();
    }

    public static void logout() {
        clearUserInfo();
    }
}
