/*
 * Holds the profile screen's state: the avatar URL and the WeChat-bound flag start from
 * UserManager's stored values and are published as LiveData. Field edits go through
 * userInfoManage, which turns HttpClient's callback post into a suspending call that yields a
 * RespJavaBean from either callback. The avatar upload reads the picture's bytes off the main
 * thread and posts them as a multipart form. When the server answers a URL, the upload stores it
 * in UserManager before publishing it.
 */
package com.zenvetia.dailystudy.usercenter.ui.userinfo

import android.app.Application
import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import callback.JsonCallback
import com.zenvetia.appttstudy.R
import com.zenvetia.core.net.UrlResolver
import com.zenvetia.core.netretrofit.bean.RespJavaBean
import http.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import network.ApiServiceFactory
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import user.UserManager
import kotlin.coroutines.resume

/**
 * The profile's data: fields are saved through the legacy user-info call
 * (mobile_um/userManage/userInfoManage.action) and the avatar through uploadAvatar.action; what the
 * server accepted is kept in UserManager.
 */
class PersonInfoModel(application: Application) : AndroidViewModel(application) {

    /**
     * Read once when the model is made; afterwards only a successful uploadAvatar changes it.
     */
    private val avatarUrl = MutableLiveData<String>(UserManager.avatar().get())
    /**
     * Afterwards only handleWeChatLogin, given a non-empty action, refreshes it from UserManager.
     */
    private val wxBound = MutableLiveData<Boolean>(UserManager.wxBound().get())

    fun getAvatarUrl(): LiveData<String> = avatarUrl

    fun getWxBindState(): LiveData<Boolean> = wxBound

    /** "男" for 1, "女" for 2, else not set. */
    fun getGenderText(): String = getApplication<Application>().getString(
        when (UserManager.gender().get()) {
            1 -> R.string.option_menu_man_text
            2 -> R.string.option_menu_woman_text
            else -> R.string.person_info_not_set
        }
    )

    /** Saves the nickname; a success carries the saved user info. */
    suspend fun updatePersonInfo(nickName: String): RespJavaBean<JSONObject> = userInfoManage("nickName" to nickName)

    /** Saves gender and / or birthday (yyyy-MM-dd). */
    fun updateUserInfo(gender: Int? = null, birthday: String? = null) {
        // The answer is not checked, so nothing in this model changes on success or failure.
        viewModelScope.launch { userInfoManage("sex" to gender, "birthday" to birthday) }
    }

    /** Uploads the picture at [uriString] as the avatar and shows the URL the server gives it. */
    fun uploadAvatar(uriString: String) {
        viewModelScope.launch {
            // Content reading and the blocking execute run on the IO dispatcher, and runCatching
            // turns any failure into a null url. That covers a null stream or body hit by !!, an
            // I/O error and a JSON parse error.
            val url = withContext(Dispatchers.IO) {
                runCatching {
                    val app = getApplication<Application>()
                    // A path starting with "/" is taken as a file, so "/data/a.jpg" becomes a file
                    // Uri; any other string, such as a content Uri, is parsed as it is.
                    val uri = if (uriString.startsWith("/")) Uri.fromFile(java.io.File(uriString)) else Uri.parse(uriString)
                    val bytes = app.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
                    val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("userId", UserManager.getInstance().getUserId().toString())
                        .addFormDataPart("file", "avatar.jpg", bytes.toRequestBody("image/jpeg".toMediaType()))
                        .build()
                    // The relative action path is resolved to a full URL and sent through
                    // ApiServiceFactory's OkHttp client, not HttpClient.
                    val request = Request.Builder().url(UrlResolver.resolveUrl("mobile_um/userManage/uploadAvatar.action")).post(body).build()
                    // use closes the response. A missing resultMessage yields null and a missing
                    // headImageUrl yields "" from optString; both lead to the toast below.
                    ApiServiceFactory.okHttpClient.newCall(request).execute().use { response ->
                        JSONObject(response.body!!.string()).optJSONObject("resultMessage")?.optString("headImageUrl")
                    }
                }.getOrNull()
            }
            // Runs back on the main thread; UserManager is written first, so the stored avatar and
            // the LiveData agree.
            if (!url.isNullOrEmpty()) {
                UserManager.avatar().set(url)
                avatarUrl.value = url
            } else {
                Toast.makeText(getApplication(), R.string.daily_network_connect_exception, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /** The WeChat sign-in screen's broadcast: a bind succeeded when the action carries a code. */
    fun handleWeChatLogin(action: String) {
        // The flag is read back from UserManager rather than set to true, so it shows whatever the
        // sign-in flow stored.
        if (action.isNotEmpty()) wxBound.value = UserManager.wxBound().get()
    }

    /**
     * The coroutine stays suspended until one of the two JsonCallback methods resumes it.
     */
    private suspend fun userInfoManage(vararg fields: Pair<String, Any?>): RespJavaBean<JSONObject> =
        suspendCancellableCoroutine { cont ->
            val builder = HttpClient.post().url("mobile_um/userManage/userInfoManage.action")
                .putParam("userId", UserManager.getInstance().getUserId())
            // userId goes first, then each pair in order; updatePersonInfo("x") sends userId and
            // nickName=x.
            fields.forEach { (key, value) -> builder.putParam(key, value) }
            builder.build().execute(object : JsonCallback() {
                override fun onResponse(response: JSONObject, id: Int) {
                    // Maps rs, rsdesp and resultMessage into the bean; a missing key gives 0, ""
                    // or null.
                    cont.resume(RespJavaBean(response.optInt("rs"), response.optString("rsdesp"), response.optJSONObject("resultMessage")))
                }

                override fun onError(call: Call?, e: Exception, id: Int) {
                    // Failures come back as a bean with code 0 and the network-error text, not as
                    // an exception.
                    cont.resume(RespJavaBean(0, getApplication<Application>().getString(R.string.daily_network_connect_exception), null))
                }
            })
        }
}
