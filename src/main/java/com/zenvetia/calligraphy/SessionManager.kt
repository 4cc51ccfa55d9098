package com.zenvetia.calligraphy

import account.BrandManager
import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import com.zenvetia.calligraphy.mmkv.bean.UserVip
import com.zenvetia.calligraphy.ui.bbs.BbsApiService
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.netretrofit.bean.RespDataJavaBeanError
import com.zenvetia.dailystudy.usercenter.ui.userinfo.AccountApi
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import network.ApiServiceFactory
import org.json.JSONObject
import user.UserManager

/**
 * The session: loads the brand configuration and the signed-in user's data into BrandManager and
 * UserManager.
 *
 * - Brand configuration: the app's base data (getBase, keyName APP_BASE_DATA), whose keys set the
 *   brand's ids and switches (see applyBrandConfig).
 * - Signed-in user: the token check (verifyToken) and the user's daily info (BfUserIdCoroutine, which
 *   hands it to saveDailyUserInfo: profile, course types, VIP memberships). The user info, id list and
 *   VIP list loads answer from what is stored.
 * - Visitors: the visitor sign-in (visitorLogin) gives the visitor id.
 *
 * The loads that run on their own (onLaunch, the launch and home loads, refreshes) report failures by
 * leaving the stored values as they were; they don't throw.
 */
object SessionManager {

    private const val BASE_DATA_KEY = "APP_BASE_DATA"
    private val gson = Gson()

    /** Drops a sign-in flag that has no user id behind it, as an interrupted sign-in leaves it. */
    fun onLaunch() {
        if (BrandManager.loginState().get() && UserManager.userId().get() <= 0) {
            UserManager.clearLoginState()
        }
    }

    /** Loads the brand configuration unless one is stored. */
    suspend fun loadBrand() {
        if (!BrandManager.brandFlag().get()) refreshBrand(true)
    }

    /** Reloads the brand configuration (always when forced, else only when none is stored). */
    suspend fun refreshBrand(force: Boolean) {
        if (force || !BrandManager.brandFlag().get()) loadConfigNoUserId()
    }

    /** At launch, after the brand: the signed-in user's data, for a signed-in user. */
    suspend fun loadBrandConfig(@Suppress("UNUSED_PARAMETER") context: Context) {
        if (BrandManager.loginState().get()) loadConfigNeedUserId(false)
    }

    /** The app's base data; a successful answer is applied to BrandManager. */
    suspend fun loadConfigNoUserId(): RespDataJavaBean<JsonObject> {
        val resp = withContext(Dispatchers.IO) {
            try {
                val body = JsonObject().apply { addProperty("keyName", BASE_DATA_KEY) }
                ApiServiceFactory.create(BbsApiService::class.java).getBaseConfig(body)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                RespDataJavaBeanError<JsonObject>(e.toString(), e)
            }
        }
        val data = resp.data
        if (resp.isSuccess && data != null) applyBrandConfig(data)
        return resp
    }

    /** The signed-in user's sign-in state, info, id list and VIPs, loaded side by side. */
    suspend fun loadConfigNeedUserId(isForce: Boolean) {
        try {
            coroutineScope { ConfigNeedUserIdAsyncGroupCoroutine(isForce) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun loadLoginData() = loadConfigNeedUserId(false)

    /** Signs the visitor in once, for the visitor id. */
    suspend fun loadGuestData() {
        if (UserManager.tempUserId().get() != 0) return
        val resp = withContext(Dispatchers.IO) {
            try {
                ApiServiceFactory.create(AccountApi::class.java).visitorLogin()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                null
            }
        }
        if (resp != null && resp.isSuccess) {
            UserManager.tempUserId().set(resp.data?.optInt("tempUserId", -1) ?: -1)
        }
    }

    /** The user's daily info (BfUserIdCoroutine), which skips the request unless forced or incomplete. */
    suspend fun loadLoginState(isForce: Boolean) {
        BfUserIdCoroutine(isForce)
    }

    /**
     * Checks the stored token with the server (unless signed in already and not forced) and sets the
     * sign-in flag when it is valid. False without a stored user id and token, for an invalid token
     * and when the check can't be made.
     */
    suspend fun checkLoginState(force: Boolean): Boolean {
        val userId = UserManager.userId().get()
        val token = UserManager.userToken().get()
        if (userId <= 0 || token.isNullOrEmpty()) return false
        if (!force && BrandManager.loginState().get()) return true
        val resp = withContext(Dispatchers.IO) {
            try {
                val body = JSONObject().put("userId", userId).put("userToken", token)
                ApiServiceFactory.create(AccountApi::class.java).checkToken(body)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                null
            }
        }
        val valid = resp != null && resp.isSuccess && resp.data == true
        if (valid) BrandManager.loginState().set(true)
        return valid
    }

    /** Reloads the signed-in user's data (after a purchase, for the new memberships). */
    suspend fun refreshUserInfo(force: Boolean) = loadConfigNeedUserId(force)

    /** Reloads the user's daily info, which carries the VIP memberships. */
    suspend fun refreshVipState(force: Boolean) {
        try {
            loadLoginState(force)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** The stored user info (the keys saveDailyUserInfo reads); an error while signed out. */
    suspend fun loadUserInfo(): RespDataJavaBean<JsonObject> {
        if (UserManager.userId().get() <= 0) return RespDataJavaBeanError("not signed in")
        val info = JsonObject().apply {
            addProperty("userId", UserManager.userId().get())
            addProperty("extUserId", UserManager.extId().get())
            addProperty("mallUserId", UserManager.mallUserId.get())
            addProperty("phone", UserManager.phone().get())
            addProperty("nickName", UserManager.nickName().get())
            addProperty("headImgUrl", UserManager.avatar().get())
            addProperty("realName", UserManager.realName().get())
            addProperty("gender", UserManager.gender().get())
            addProperty("birthday", UserManager.birthday().get())
            addProperty("signature", UserManager.signaturePref().get())
            addProperty("imId", UserManager.userImid.get())
            addProperty("wxBound", UserManager.wxBound().get())
        }
        return RespDataJavaBean(200, "", info)
    }

    /** The signed-in account's ids (user, ext and mall user id, those known); an error while signed out. */
    suspend fun loadUserIdList(): RespDataJavaBean<List<Int>> {
        if (UserManager.userId().get() <= 0) return RespDataJavaBeanError("not signed in")
        val ids = listOf(UserManager.userId().get(), UserManager.extId().get(), UserManager.mallUserId.get())
        return RespDataJavaBean(200, "", ids.filter { it > 0 })
    }

    /** The stored VIP memberships (they come with the daily info); an error while signed out. */
    suspend fun loadUserVips(@Suppress("UNUSED_PARAMETER") isForce: Boolean): RespDataJavaBean<List<UserVip>> {
        if (UserManager.userId().get() <= 0) return RespDataJavaBeanError("not signed in")
        return RespDataJavaBean(200, "", UserManager.getVipList())
    }

    /**
     * Stores the user's daily info. Keys read (each only when present): extUserId, mallUserId, phone,
     * nickName, headImgUrl, realName, gender, birthday, signature, imId, wxBound, courseTypes (ints),
     * vipList (UserVip objects).
     */
    fun saveDailyUserInfo(info: JsonObject) {
        info.int("extUserId")?.let { UserManager.extId().set(it) }
        info.int("mallUserId")?.let { UserManager.mallUserId.set(it) }
        info.str("phone")?.let { UserManager.phone().set(it) }
        info.str("nickName")?.let { UserManager.nickName().set(it) }
        info.str("headImgUrl")?.let { UserManager.avatar().set(it) }
        info.str("realName")?.let { UserManager.realName().set(it) }
        info.int("gender")?.let { UserManager.gender().set(it) }
        info.str("birthday")?.let { UserManager.birthday().set(it) }
        info.str("signature")?.let { UserManager.signaturePref().set(it) }
        info.str("imId")?.let { UserManager.userImid.set(it) }
        info.bool("wxBound")?.let { UserManager.wxBound().set(it) }
        info.ints("courseTypes")?.let { UserManager.courseTypes().set(it) }
        info.array("vipList")?.let { list ->
            UserManager.saveVipList(gson.fromJson<List<UserVip>>(list, object : TypeToken<List<UserVip>>() {}.type))
        }
    }

    fun isComplaintOpen(): Boolean = BrandManager.complaintOpen().get()

    fun complaintUrl(): String = BrandManager.complaintUrl().get()

    /**
     * Applies the base data's brand keys (each only when present): brandId, exBrandId, subBrandId,
     * jointBrandId, mallBrandId, cateId, oneClickLogin, mainlandBrand, mallSwitch, classGroupSwitch,
     * courseOrderUrl, albumEntry, roundDetail, homeworkMode, homeworkSkuIds (ints), complaintSwitch,
     * complaintUrl, silentMode. Booleans may come as true/false or 1/0.
     */
    private fun applyBrandConfig(config: JsonObject) {
        config.int("brandId")?.let { BrandManager.brandId().set(it) }
        config.int("exBrandId")?.let { BrandManager.exBrandId().set(it) }
        config.int("subBrandId")?.let { BrandManager.subBrandIdPref().set(it) }
        config.int("jointBrandId")?.let { BrandManager.jointBrandId.set(it) }
        config.int("mallBrandId")?.let { BrandManager.mallBrandId.set(it) }
        config.int("cateId")?.let { BrandManager.cateIdPref().set(it) }
        config.bool("oneClickLogin")?.let { BrandManager.oneClickLoginEnabled().set(it) }
        config.bool("mainlandBrand")?.let { BrandManager.isMainlandBrand().set(it) }
        config.bool("mallSwitch")?.let { BrandManager.mallSwitch.set(it) }
        config.bool("classGroupSwitch")?.let { BrandManager.classGroupSwitch.set(it) }
        config.str("courseOrderUrl")?.let { BrandManager.courseOrderUrl.set(it) }
        config.bool("albumEntry")?.let { BrandManager.albumEntryFlag().set(it) }
        config.bool("roundDetail")?.let { BrandManager.roundDetailPref().set(it) }
        config.int("homeworkMode")?.let { BrandManager.homeworkMode().set(it) }
        config.ints("homeworkSkuIds")?.let { BrandManager.skuIdsPreference().set(it) }
        config.bool("complaintSwitch")?.let { BrandManager.complaintOpen().set(it) }
        config.str("complaintUrl")?.let { BrandManager.complaintUrl().set(it) }
        config.bool("silentMode")?.let { BrandManager.silentMode().set(it) }
        BrandManager.brandFlag().set(true)
    }

    private fun JsonObject.primitive(key: String): JsonPrimitive? =
        get(key)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive

    private fun JsonObject.str(key: String): String? = primitive(key)?.asString

    private fun JsonObject.int(key: String): Int? =
        primitive(key)?.let { if (it.isNumber) it.asInt else it.asString.toIntOrNull() }

    private fun JsonObject.bool(key: String): Boolean? = primitive(key)?.let {
        when {
            it.isBoolean -> it.asBoolean
            it.isNumber -> it.asInt == 1
            else -> it.asString == "true" || it.asString == "1"
        }
    }

    private fun JsonObject.array(key: String): JsonArray? = get(key)?.takeIf { it.isJsonArray }?.asJsonArray

    private fun JsonObject.ints(key: String): Set<Int>? =
        array(key)?.mapNotNull { element -> element.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asInt }?.toSet()
}
