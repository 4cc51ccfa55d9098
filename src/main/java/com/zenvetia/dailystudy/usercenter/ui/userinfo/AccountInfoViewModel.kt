/*
 * Runs the account screen's server requests (change phone, send and check an SMS code, token
 * check, log off and visitor login) and reports their outcomes through LiveData. Each public
 * method launches in viewModelScope, builds a JSON body and calls AccountApi from
 * ApiServiceFactory inside withContext(Dispatchers.IO). Any exception thrown there becomes an
 * error bean with a localized message, so the main-thread branch only has to check isSuccess or
 * code. On success a LiveData is set to true; on failure most methods show a warning toast with
 * the bean's error. The phone and SMS requests share the nationalCode property, derived from
 * BrandManager.
 */
package com.zenvetia.dailystudy.usercenter.ui.userinfo

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import testing.TestOption
import com.zenvetia.calligraphy.base.AppInfo
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.netretrofit.bean.RespDataJavaBeanError
import com.zenvetia.calligraphy.test.OnlyForTestActivity
import com.zenvetia.calligraphy.utils.DensityUtils2
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import account.BrandManager
import user.UserManager
import network.ApiServiceFactory
import com.zenvetia.appttstudy.R

class AccountInfoViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Exposed through getCancelAccountResult; cancelAccount sets it on every run, true or false.
     */
    private val logOffResultData = MutableLiveData<Boolean>()
    fun getCancelAccountResult(): LiveData<Boolean> = logOffResultData
    private val smsSentData = MutableLiveData<Boolean>()
    val smsSent: LiveData<Boolean>
        get() = smsSentData
    private val phoneChangedData = MutableLiveData<Boolean>()
    val phoneChanged: LiveData<Boolean>
        get() = phoneChangedData
    /**
     * Set to true only by a successful checkSms; nothing in this class sets it to false.
     */
    private val tokenExpiredData = MutableLiveData<Boolean>()
    val tokenExpired: LiveData<Boolean>
        get() = tokenExpiredData
    /**
     * Exposed as messageData; it receives the login-overdue text only when loadAccountInfo finds
     * the token invalid.
     */
    private val tokenErrorMessageData = MutableLiveData<String>()
    val messageData: LiveData<String>
        get() = tokenErrorMessageData

    /**
     * Sends both numbers with nationalCode; success posts true to phoneChanged, and any failure
     * only shows a toast, so observers never see false.
     */
    fun changePhone(oldPhone: String, newPhone: String) {
        viewModelScope.launch {
            var respData = withContext(Dispatchers.IO) {
                try {
                    val jsonBody = JSONObject()
                    jsonBody.put("oldPhone", oldPhone)
                    jsonBody.put("newPhone", newPhone)
                    jsonBody.put("nationalCode", nationalCode)
                    val accountApiProvider =
                        ApiServiceFactory.create(AccountApi::class.java)
                    return@withContext accountApiProvider.changePhone(jsonBody)
                } catch (e: Exception) {
                    val respDataJavaBean =
                        RespDataJavaBeanError<Boolean>(
                            AppInfo.getInstance().application.getString(R.string.daily_change_phone_num_fail)
                        )
                    return@withContext respDataJavaBean
                }
            }
            if (respData.isSuccess) {
                phoneChangedData.value = true
            } else {
                // Shows either the server's error text or the localized fallback text set in the
                // catch block above.
                ToastUtils2.showWarning(getApplication<Application>(), R.raw.json_warning, respData.error)
            }
        }
    }

    /**
     * Verifies the code the user entered for phone; success is reported through tokenExpired, and
     * failure only through a toast.
     */
    fun checkSms(phone: String, verifyCode: String) {
        viewModelScope.launch {
            val respData = withContext(Dispatchers.IO) {
                try {
                    val jsonBody = JSONObject()
                    jsonBody.put("phone", phone)
                    jsonBody.put("verifyCode", verifyCode)
                    jsonBody.put("nationalCode", nationalCode)
                    val apiProvider = ApiServiceFactory.create(AccountApi::class.java)
                    return@withContext apiProvider.checkSMS(jsonBody)
                } catch (e: Exception) {
                    val respDataJavaBean =
                        RespDataJavaBeanError<JSONObject>(
                            AppInfo.getInstance().application.getString(R.string.daily_verification_code_error)
                        )
                    return@withContext respDataJavaBean
                }
            }
            if (respData.isSuccess) {
                tokenExpiredData.value = true
            } else {
                ToastUtils2.showWarning(getApplication<Application>(), R.raw.json_warning, respData.error)
            }
        }
    }

    /**
     * Same request as loadAccountInfo, exposed under a second name.
     */
    fun refreshAccountInfo() = loadAccountInfo()

    /**
     * Posts the current user id and token, and emits a message only when the server explicitly
     * says the token is no longer valid.
     */
    fun loadAccountInfo() {
        viewModelScope.launch {
            val respData = withContext(Dispatchers.IO) {
                try {
                    val jsonBody = JSONObject()
                    jsonBody.put("userId", UserManager.userId().value)
                    jsonBody.put("userToken", UserManager.userToken().value)
                    val apiProvider = ApiServiceFactory.create(AccountApi::class.java)
                    return@withContext apiProvider.checkToken(jsonBody)
                } catch (e: Exception) {
                    // On a failed request the token is treated as still valid
                    val respDataJavaBean = RespDataJavaBean(200, "", true)
                    return@withContext respDataJavaBean
                }
            }
            // Example: code 200 with data false and the MODIFY_USER_ID test option off posts the
            // login-overdue text. Data true, any other code, or that option on leave messageData
            // unchanged.
            val code = respData.code
            if (code == 200 && respData.data == false && !OnlyForTestActivity.isEnabled(TestOption.MODIFY_USER_ID)) {
                tokenErrorMessageData.value =
                    AppInfo.getInstance().application.getString(R.string.daily_login_overdue)
            }
        }
    }

    /**
     * Requests an SMS code; isInternal is sent as 0 when BrandManager reports an internal build
     * and as 1 otherwise.
     */
    fun sendSms(phone: String) {
        viewModelScope.launch {
            val respData = withContext(Dispatchers.IO) {
                try {
                    val jsonBody = JSONObject()
                    jsonBody.put("phone", phone)
                    jsonBody.put("nationalCode", nationalCode)
                    jsonBody.put("isInternal", if (BrandManager.isInternal().value == true) 0 else 1)
                    val accountApiProvider =
                        ApiServiceFactory.create(AccountApi::class.java)
                    return@withContext accountApiProvider.sendSMS(jsonBody)
                } catch (e: Exception) {
                    val respDataJavaBean =
                        RespDataJavaBeanError<JSONObject>(
                            AppInfo.getInstance().application.getString(R.string.daily_send_verification_code_fail)
                        )
                    return@withContext respDataJavaBean
                }
            }
            if (respData.isSuccess) {
                // On tablets only, the raw response payload is shown in a debug toast before
                // smsSent is set.
                if (DensityUtils2.isTablet(getApplication<Application>())) {
                    // When the payload is null, string is null and the debug toast gets null.
                    val value: JSONObject? = respData.value as JSONObject?
                    val string = value?.toString()
                    ToastUtils2.showDebug(string)
                }
                smsSentData.value = true
            } else {
                ToastUtils2.showWarning(getApplication<Application>(), R.raw.json_warning, respData.error)
            }
        }
    }

    /**
     * Unlike the other requests, this one decides its result by code == 200 rather than isSuccess,
     * and it shows no toast on failure.
     */
    fun cancelAccount() {
        viewModelScope.launch {
            var respData = withContext(Dispatchers.IO){
                try {
                    val jsonBody = JSONObject()
                    jsonBody.put("userId", UserManager.userId().value)
                    val accountApiProvider =
                        ApiServiceFactory.create(AccountApi::class.java)
                    return@withContext accountApiProvider.userLogOff(jsonBody)
                } catch (e:Exception) {
                    val respDataJavaBean =
                        RespDataJavaBeanError<Boolean>(
                            AppInfo.getInstance().application.getString(R.string.daily_user_logout_fail)
                        )
                    return@withContext respDataJavaBean
                }
            }
            // Observers of getCancelAccountResult see false for any other code, and the failure
            // text is dropped here.
            logOffResultData.value = respData.code == 200
        }
    }

    // Second part of the brand info for internal builds, empty otherwise
    private val nationalCode: String
        get() = if (BrandManager.isInternal().value == true) {
            // Takes index 1 of a comma split, so a brand info of "x,y,z" yields "y"; it is read
            // again on each request.
            BrandManager.brandInfo().value.split(",")[1]
        } else {
            ""
        }

    /**
     * Performs a visitor login and stores the temporary id the server returns.
     */
    fun visitorLoginSuspend() {
        // Skips the request when the stored temporary id is negative, so it only runs when that id
        // is zero or more.
        if (UserManager.tempUserId().value < 0) return
        viewModelScope.launch {
            var respData = withContext(Dispatchers.IO){
                try {
                    val accountApiProvider =
                        ApiServiceFactory.create(AccountApi::class.java)
                    return@withContext accountApiProvider.visitorLogin()
                } catch (e:Exception) {
                    val respDataJavaBean =
                        RespDataJavaBeanError<JSONObject>("游客登录失败")
                    return@withContext respDataJavaBean

                }
            }
            if(respData.isSuccess){
                // A missing data object or a missing tempUserId key both give -1; for example
                // {"tempUserId":42} gives 42.
                val tempUserId = respData.data?.optInt("tempUserId",-1)?:-1
                // Reports the sign-in to the analytics SDK with the id as text, even when it is
                // -1.
                MobclickAgent.onProfileSignIn(tempUserId.toString())
                // Any exception from storing the id is caught and discarded, so the sign-in report
                // above still stands.
                runCatching {
                    UserManager.tempUserId().value = tempUserId
                }
            }
        }
    }

}
