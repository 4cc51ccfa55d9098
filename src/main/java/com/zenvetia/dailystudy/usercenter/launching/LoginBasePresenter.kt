/*
 * Drives the login screens' server calls. Each public method posts one form request to the account
 * service, and its asynchronous callback either reports an error to the view or passes the parsed
 * account data to a shared success routine. Every path that yields an account ends in
 * onLoginSuccess, which stores the user id and token, checks the session in the view's coroutine
 * scope, posts device statistics and clears the remembered-account preferences. A WeChat login for
 * an account without a bound phone stores the openId instead, and bindPhone later sends it back,
 * so those two calls must run in that order. The remembered-account preferences feed nationalCode
 * and isInternal, so those values change once a login completes.
 */
package com.zenvetia.dailystudy.usercenter.launching

import android.content.Context
import android.content.Intent
import android.os.Build
import com.zenvetia.calligraphy.SessionManager
import com.zenvetia.calligraphy.base.AccountActions
import com.zenvetia.calligraphy.base.AppConfig
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.base.CoreApplication
import com.zenvetia.calligraphy.utils.KotlinExt
import com.zenvetia.calligraphy.utils.NetworkUtils
import com.zenvetia.calligraphy.utils.ScreenUtils
import com.zenvetia.calligraphy.utils.ToastHelper
import com.zenvetia.dailystudy.usercenter.launching.bean.AccountInfoEntity
import com.umeng.analytics.MobclickAgent
import http.HttpClient
import kotlinx.coroutines.launch
import app.device.ApiConfig
import app.device.DeviceInfo
import callback.JsonCallback
import app.util.JsonUtils
import okhttp3.Call
import org.json.JSONObject
import account.BrandManager
import user.UserManager
import com.zenvetia.appttstudy.R
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/**
 * Presenter shared by the login screens, and subclasses may override handleError. Callbacks reach
 * the view through safe calls, so a null view silently drops results. The context property and
 * handleError dereference the view with !!, so they need it to be non-null.
 */
open class LoginBasePresenter(private var view: LoginView?) {

    /**
     * Read from the view on every access, and throws if the view is null, so callers need a view
     * attached.
     */
    val context: Context
        get() = view!!.context

    /**
     * Path segment placed after /userApi/ in most endpoints. A site app posts to
     * /userApi/uc/bfUser/login/cipherLogin and any other build to
     * /userApi/api/bfUser/login/cipherLogin, while saveDeviceInfo always uses the api segment.
     */
    val apiPrefix: String
        get() = if (AppConfig2.isSiteApp()) "uc" else "api"

    /**
     * Recomputed on each access, so every request sends whatever the preferences hold at that
     * moment.
     */
    val nationalCode: String
        get() {
            var nationalCode = ""
            // When the remember flag is set, the stored account string must contain at least one
            // comma, and the code is its second field: "a,44,b" gives "44". Otherwise an empty
            // value is sent.
            if (BrandManager.rememberFlag().readDefault()) {
                nationalCode = BrandManager.accountInfo().readDefault().split(",")[1]
            }
            return nationalCode
        }

    /**
     * Exchanges a WeChat authorization code for an account, sending the appId header that the
     * phone-based logins omit.
     */
    fun loginByWeChat(wxCode: String) {
        HttpClient.newRequest()
                .post(ApiConfig.getZenvetiaApi(), "/userApi/$apiPrefix/bfUser/login/userLoginForApp")
                .addHeader("appId", AppConfig.APP_ID)
                .addParam("code", wxCode)
                .build()
                .execute()
                .enqueue(object : JsonCallback() {
                    // Transport failures go through handleError with the WeChat failure text as
                    // its fallback.
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        handleError(e, CoreApplication.getInstance().getApplication().getString(R.string.daily_wx_login_fail))
                    }

                    override fun onResponse(response: JSONObject?, id: Int) {
                        // A null response makes the left side null, which is not 200, so it also
                        // lands here. The server's msg is shown when present, otherwise the
                        // localized failure text.
                        if (response?.optInt("code") != 200) {
                            view?.showError(response?.optString("msg",
                                    CoreApplication.getInstance().getApplication().getString(R.string.daily_wx_login_fail)))
                            return
                        }
                        // Missing data or unparseable JSON ends the callback silently, with no
                        // view update.
                        val accountInfo = JsonUtils.fromJson(response?.optJSONObject("data")?.toString(), AccountInfoEntity::class.java) ?: return

                        // 没绑过手机号，保存openId并展示绑定手机界面
                        if (accountInfo.isBindPhone != 1) {
                            // An absent openId is stored as an empty string. bindPhone reads this
                            // preference, so it has to run after this step.
                            UserManager.getOpenIdPref().write(accountInfo.openId ?: "")
                            view?.onNeedBindPhone()
                            return
                        }

                        // 微信登录成功，走通用的登录处理流程
                        onLoginSuccess(accountInfo)
                    }
                })
    }

    /**
     * 验证码登录
     */
    fun loginByPhone(mobile: String, verifyCode: String) {
        // Logs in with a phone number and SMS code, adding the national code only when a
        // remembered account string supplies one.
        HttpClient.newRequest()
                .post(ApiConfig.getZenvetiaApi(), "/userApi/$apiPrefix/bfUser/login/loginByPhoneForApp")
                .addParam("phone", mobile)
                .addParam("verifyCode", verifyCode)
                .addParam("nationalCode", nationalCode)
                .build()
                .execute()
                .enqueue(object : JsonCallback() {
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        handleError(e, CoreApplication.getInstance().getApplication().getString(R.string.daily_login_fail))
                    }

                    override fun onResponse(response: JSONObject?, id: Int) {
                        if (response?.optInt("code") != 200) {
                            view?.showError(response?.optString("msg",
                                    CoreApplication.getInstance().getApplication().getString(R.string.daily_login_fail)))
                            return
                        }
                        // The data object is unwrapped before parsing, but a missing object still
                        // ends in a silent return.
                        val data = response?.optJSONObject("data") ?: return
                        val accountInfo = JsonUtils.fromJson(data.toString(), AccountInfoEntity::class.java) ?: return

                        // 登录成功，走通用的登录处理流程
                        onLoginSuccess(accountInfo)
                    }
                })
    }

    /**
     * 验证码校验
     */
    fun checkVerifyCode(mobile: String, verifyCode: String) {
        // Only validates the code. Success calls onAuthSuccess and stores nothing, so the next
        // step is left to the view.
        HttpClient.newRequest()
                .post(ApiConfig.getZenvetiaApi(), "/userApi/$apiPrefix/bfUser/login/checkVerifyCode")
                .addParam("phone", mobile)
                .addParam("verifyCode", verifyCode)
                .addParam("nationalCode", nationalCode)
                .build()
                .execute()
                .enqueue(object : JsonCallback() {
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        handleError(e, CoreApplication.getInstance().getApplication().getString(R.string.daily_verification_error))
                    }

                    override fun onResponse(response: JSONObject?, id: Int) {
                        if (response?.optInt("code") != 200) {
                            view?.showError(response?.optString("msg",
                                    CoreApplication.getInstance().getApplication().getString(R.string.daily_verification_error)))
                            return
                        }
                        view?.onAuthSuccess()
                    }
                })
    }

    /**
     * 绑定手机号
     */
    fun bindPhone(mobile: String) {
        // Completes a WeChat login for an account without a phone. It sends the openId saved by
        // loginByWeChat together with the new number, and the returned account goes through the
        // common success path.
        HttpClient.newRequest()
                .post(ApiConfig.getZenvetiaApi(), "/userApi/$apiPrefix/bfUser/login/bindPhone")
                .addHeader("appId", AppConfig.APP_ID)
                .addParam("phone", mobile)
                .addParam("openId", UserManager.getOpenIdPref().readDefault())
                .addParam("nationalCode", nationalCode)
                .build()
                .execute()
                .enqueue(object : JsonCallback() {
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        handleError(e, CoreApplication.getInstance().getApplication().getString(R.string.daily_bind_phone_fail))
                    }

                    override fun onResponse(response: JSONObject?, id: Int) {
                        if (response?.optInt("code") != 200) {
                            view?.showError(response?.optString("msg",
                                    CoreApplication.getInstance().getApplication().getString(R.string.daily_bind_phone_fail)))
                            return
                        }
                        val data = JsonUtils.fromJson(response?.optJSONObject("data")?.toString(), AccountInfoEntity::class.java) ?: return
                        onLoginSuccess(data)
                    }
                })
    }

    /**
     * 登录成功后保存用户信息并完成登录流程
     */
    private fun onLoginSuccess(accountInfo: AccountInfoEntity) {
        // 友盟使用
        val userId = accountInfo.userId
        // The analytics sign-in uses "0" when the user id is absent.
        MobclickAgent.onProfileSignIn((userId ?: 0).toString())
        // Ids default to 0 and the token to an empty string. These are written before the
        // coroutine starts, so the session check and saveDeviceInfo's userId read the new values.
        UserManager.getExtUserIdPref().write(accountInfo.extUserId ?: 0)
        UserManager.getUserIdPref().write(accountInfo.userId ?: 0)
        UserManager.getUserTokenPref().write(accountInfo.userToken ?: "")

        // Runs in the view's scope with the context from KotlinExt. Without a view nothing below
        // runs, including the cleanup in finally.
        view?.scope()?.launch(context = KotlinExt.launchContext()) {
            try {
                // If the session check passes, other components are told through the login-success
                // broadcast; if not, the login flag is set instead. Device statistics are posted
                // in both cases.
                if (SessionManager.checkLoginState(true)) {
                    context.sendBroadcast(Intent(AccountActions.loginSuccessAction))
                    saveDeviceInfo()
                } else {
                    BrandManager.loginFlag().write(true)
                    saveDeviceInfo()
                }
            } catch (e: Exception) {
                // An exception still sets the login flag but skips saveDeviceInfo.
                e.printStackTrace()
                BrandManager.loginFlag().write(true)
            } finally {
                // Clearing the remember flag and account string makes later nationalCode reads
                // empty, so later sendSmsCode and resetPassword calls send isInternal 1.
                BrandManager.rememberFlag().write(false)
                BrandManager.accountInfo().write("")
                // The view is told the flow finished whether the check passed, failed or threw.
                view?.onLoginFinished()
            }
        }
    }

    /**
     * 读取一键登录来的accountInfo
     */
    fun oneKeyLogin(token: String) {
        // Exchanges a one-key login token for an account.
        HttpClient.newRequest()
                .post(ApiConfig.getZenvetiaApi(), "/userApi/$apiPrefix/bfUser/login/disposableLogin")
                .addParam("loginToken", token)
                .build()
                .execute()
                .enqueue(object : JsonCallback() {
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        handleError(e, CoreApplication.getInstance().getApplication().getString(R.string.daily_login_fail))
                    }

                    override fun onResponse(response: JSONObject?, id: Int) {
                        // A null or empty JSON object shows the generic failure text without
                        // looking at msg. Otherwise the usual code check follows.
                        if ((response?.length() ?: 0) < 1) {
                            view?.showError(CoreApplication.getInstance().getApplication().getString(R.string.daily_login_fail))
                            return
                        }
                        if (response?.optInt("code") != 200) {
                            view?.showError(response?.optString("msg",
                                    CoreApplication.getInstance().getApplication().getString(R.string.daily_login_fail)))
                            return
                        }
                        val data = response?.optJSONObject("data")
                                ?: return
                        val accountInfo = JsonUtils.fromJson(data.toString(), AccountInfoEntity::class.java)
                                ?: return
                        onLoginSuccess(accountInfo)
                    }
                })
    }

    /**
     * 密码登录
     */
    fun loginByPassword(mobile: String, password: String) {
        // Password login. Failures and success follow the same code check and common success path
        // as loginByPhone.
        HttpClient.newRequest()
                .post(ApiConfig.getZenvetiaApi(), "/userApi/$apiPrefix/bfUser/login/cipherLogin")
                .addParam("phone", mobile)
                .addParam("password", password)
                .addParam("nationalCode", nationalCode)
                .build()
                .execute()
                .enqueue(object : JsonCallback() {
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        handleError(e, CoreApplication.getInstance().getApplication().getString(R.string.daily_login_fail))
                    }

                    override fun onResponse(response: JSONObject?, id: Int) {
                        if (response?.optInt("code") != 200) {
                            view?.showError(response?.optString("msg",
                                    CoreApplication.getInstance().getApplication().getString(R.string.daily_login_fail)))
                            return
                        }
                        val accountInfo = JsonUtils.fromJson(response?.optJSONObject("data")?.toString(), AccountInfoEntity::class.java) ?: return
                        onLoginSuccess(accountInfo)
                    }
                })
    }

    /**
     * 请求服务器设备登录统计信息
     */
    fun saveDeviceInfo() {
        // Statistics post whose callbacks are both empty, so failures are neither shown nor
        // retried. userId comes from the preference that onLoginSuccess wrote just before.
        HttpClient.newRequest()
                .post(ApiConfig.getZenvetiaApi(), "/userApi/api/login/device/save")
                .addHeader("common_header", "app_brandid")
                .addParam("userId", UserManager.getUserIdPref().readDefault())
                .addParam("os", 1)
                .addParam("appVersion", CoreApplication.getInstance().getVersionName())
                .addParam("deviceCode", BrandManager.deviceCode().readDefault().let {
                    // A stored device code is preferred. A null or empty one falls back to
                    // DeviceInfo.getDeviceId2 with an empty second argument.
                    if (it.isNullOrEmpty()) {
                        DeviceInfo.getDeviceId2(context, "")
                    } else {
                        it
                    }
                })
                .addParam("loginTime", System.currentTimeMillis())
                .addParam("deviceType", DeviceInfo.deviceModel)
                .addParam("version", Build.VERSION.RELEASE)
                .addParam("clientIp", NetworkUtils.getIPAddress(context))
                .addParam("macAddress", NetworkUtils.getMacAddress() ?: "")
                .build()
                .execute()
                .enqueue(object : JsonCallback() {
                    override fun onError(call: Call?, e: Exception?, id: Int) {}
                    override fun onResponse(response: JSONObject?, id: Int) {}
                })
    }

    /**
     * 获取短信验证码
     */
    fun sendSmsCode(mobile: String) {
        // Requests an SMS code. isInternal is 1 when the remember flag is false and 0 when it is
        // true, so after any completed login 1 is sent.
        HttpClient.newRequest()
                .post(ApiConfig.getZenvetiaApi(), "/userApi/$apiPrefix/bfUser/login/sendVverifyCode")
                .addParam("phone", mobile)
                .addParam("nationalCode", nationalCode)
                .addParam("isInternal", if (!BrandManager.rememberFlag().readDefault()) 1 else 0)
                .build()
                .execute()
                .enqueue(object : JsonCallback() {
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        // 发送失败
                        val errorStr = e.toString()
                        // The specific exception types are tested before IOException because each
                        // of them is an IOException subclass. Moving the IOException branch
                        // earlier would hide them.
                        val error = if (e is SocketTimeoutException) {
                            "接口调用超时，请稍后再试，请截图并联系班主任老师"
                        } else if (e is ConnectException || e is UnknownHostException) {
                            "网络连接有误，请检查网络设置。"
                        } else if (e is SSLException) {
                            "SSL认证失败，代理导致访问失败，请去掉网络代理重试"
                        } else if (e is IOException) {
                            // Among the remaining IOExceptions, only one whose text contains 403
                            // gets the clock-mismatch message.
                            if (errorStr.contains("403")) {
                                "手机设置的时间与服务器时间不一致，请截图并联系班主任老师（403）"
                            } else {
                                "服务器异常，请稍后再试"
                            }
                        } else {
                            "网络连接有误，请检查网络设置"
                        }
                        // The exception's string form is appended to the chosen text, so a timeout
                        // shows the timeout message followed by the exception's class and message.
                        view?.showError(error + e)
                    }

                    override fun onResponse(response: JSONObject?, id: Int) {
                        val code = response?.optInt("code")
                        if (code != 200) {
                            val error = response?.optString("msg",
                                    CoreApplication.getInstance().getApplication().getString(R.string.daily_send_fail))
                            view?.showError(error)
                        } else {
                            // Tablets also get a toast on success, and every device gets
                            // onSmsSent.
                            if (ScreenUtils.isTablet(context)) {
                                ToastHelper.show("发送成功")
                            }
                            view?.onSmsSent()
                        }
                    }
                })
    }

    /**
     * 重置密码
     */
    fun resetPassword(mobile: String, password: String) {
        // Sets a new password for the phone and, on success, signs in with the returned account
        // through onLoginSuccess. isNeedCheckUser is always sent as false.
        HttpClient.newRequest()
                .post(ApiConfig.getZenvetiaApi(), "/userApi/$apiPrefix/bfUser/login/cipherReset")
                .addParam("phone", mobile)
                .addParam("newPassWord", password)
                .addParam("nationalCode", nationalCode)
                .addParam("isInternal", if (!BrandManager.rememberFlag().readDefault()) 1 else 0)
                .addParam("isNeedCheckUser", false)
                .build()
                .execute()
                .enqueue(object : JsonCallback() {
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        handleError(e, CoreApplication.getInstance().getApplication().getString(R.string.daily_psw_setting_fail))
                    }

                    override fun onResponse(response: JSONObject?, id: Int) {
                        if (response?.optInt("code") != 200) {
                            view?.showError(response?.optString("msg",
                                    CoreApplication.getInstance().getApplication().getString(R.string.daily_psw_setting_fail)))
                            return
                        }
                        val data = response?.optJSONObject("data") ?: return
                        val accountInfo = JsonUtils.fromJson(data.toString(), AccountInfoEntity::class.java) ?: return
                        onLoginSuccess(accountInfo)
                    }
                })
    }

    /**
     * Chooses the message for transport failures. A socket timeout comes first, then a network the
     * view reports as unavailable, and otherwise the caller's default. Any error other than a
     * timeout needs a non-null view because of the !!.
     */
    open fun handleError(e: Exception?, defaultMessage: String) {
        var temp = defaultMessage
        if (e is SocketTimeoutException) {
            temp = CoreApplication.getInstance().getApplication().getString(R.string.daily_newwork_timeout)
        } else if (!view!!.isNetworkAvailable) {
            temp = CoreApplication.getInstance().getApplication().getString(R.string.daily_network_not_connected)
        }
        view?.showError(temp)
    }

    companion object
}
