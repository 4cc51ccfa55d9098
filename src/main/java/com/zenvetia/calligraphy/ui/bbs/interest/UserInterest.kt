package com.zenvetia.calligraphy.ui.bbs.interest

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.base.IKeepEntity
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.core.netretrofit.bean.RespBase
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.netretrofit.bean.RespJavaBeanError
import com.zenvetia.core.ui.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize
import network.ApiServiceFactory
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import user.UserManager

/** One interest (a subject) the viewer may pick. */
@Parcelize
data class InterestItem(val id: Int = 0, val name: String = "", val selected: Boolean = false) : Parcelable, IKeepEntity

/** The viewer's interests: [status] 1 while they still are to be picked. */
@Parcelize
data class UserInterestBean(val status: Int? = null, val interests: List<InterestItem>? = null) : Parcelable, IKeepEntity

/** The interests endpoints. */
interface UserInterestApi {
    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/interest/userInterest")
    suspend fun getUserInterest(@Body body: JsonObject): RespDataJavaBean<UserInterestBean>

    @Headers("gateway:1", "Unsafe: True", "common_params:painting")
    @POST("/joint/social/interest/saveInterest")
    suspend fun saveInterest(@Body body: JsonObject): RespDataJavaBean<Boolean>
}

/** Loads and saves the viewer's interests. */
class UserInterestViewModel : ViewModel() {
    private val api get() = ApiServiceFactory.create(UserInterestApi::class.java)

    suspend fun getUserInterest(): RespBase<UserInterestBean> = withContext(Dispatchers.IO) {
        try {
            api.getUserInterest(JsonObject().apply { addProperty("userId", UserManager.current().userId) })
        } catch (e: Exception) {
            RespJavaBeanError("网络错误")
        }
    }

    suspend fun saveInterest(ids: List<Int>): RespBase<Boolean> = withContext(Dispatchers.IO) {
        try {
            api.saveInterest(JsonObject().apply {
                addProperty("userId", UserManager.current().userId)
                add("interestIds", JsonArray().apply { ids.forEach { add(it) } })
            })
        } catch (e: Exception) {
            RespJavaBeanError("网络错误")
        }
    }
}

/** Picks the subjects the viewer is interested in; Done saves them, Skip leaves it for now. */
class UserInterestSelectActivity : BaseActivity() {
    private val viewModel: UserInterestViewModel by viewModels()
    private val picked = LinkedHashSet<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val bean = intent.getParcelableExtra<UserInterestBean>("bundleData")
        val pad = (16 * resources.displayMetrics.density).toInt()
        val tags = FlexboxLayout(this).apply { flexWrap = FlexWrap.WRAP }
        bean?.interests.orEmpty().forEach { item ->
            if (item.selected) picked.add(item.id)
            tags.addView(TextView(this).apply {
                text = item.name
                setPadding(pad, pad / 2, pad, pad / 2)
                fun show() = setTextColor(Color.parseColor(if (item.id in picked) "#FF9335" else "#333333"))
                show()
                setOnClickListener { if (!picked.remove(item.id)) picked.add(item.id); show() }
            })
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(TextView(context).apply { text = "选择你感兴趣的内容"; textSize = 18f; setTextColor(Color.parseColor("#333333")) })
            addView(tags, LinearLayout.LayoutParams(-1, 0, 1f))
            addView(TextView(context).apply {
                text = "完成"
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.parseColor("#FF9335"))
                setOnClickListener { save() }
            }, LinearLayout.LayoutParams(-1, pad * 3))
            addView(TextView(context).apply {
                text = "跳过"
                gravity = Gravity.CENTER
                setOnClickListener { finish() }
            }, LinearLayout.LayoutParams(-1, pad * 3))
        })
    }

    private fun save() {
        if (picked.isEmpty()) {
            ToastUtils2.showToast(this, "请至少选择一项")
            return
        }
        lifecycleScope.launch {
            val resp = viewModel.saveInterest(picked.toList())
            if (resp.isSuccess) {
                setResult(RESULT_OK)
                finish()
            } else {
                ToastUtils2.showToast(this@UserInterestSelectActivity, resp.error)
            }
        }
    }

    companion object {
        fun createIntent(context: Context, bean: UserInterestBean?) = Intent(context, UserInterestSelectActivity::class.java).putExtra("bundleData", bean)
    }
}
