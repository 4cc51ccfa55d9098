/*
 * Turns a push message payload into navigation: init stores a context, and handlePushMessage
 * parses the JSON string, switches on its "msgSubType" and opens the matching screen or
 * advertisement. init must run first, because the context-checked branches do nothing while the
 * stored context is null. Most intents get FLAG_ACTIVITY_NEW_TASK so they can be started from a
 * non-activity context. An unmatched subtype is ignored, and handlePushParams does nothing.
 */
package com.zenvetia.dailystudy.usercenter.serviceimpl

import android.content.Context
import android.content.Intent
import app.util.DateUtils
import app.util.JsonUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvetia.calligraphy.ui.bbs.advertise.AdvertiseDataObject
import com.zenvetia.calligraphy.ui.bbs.advertise.AdvertiseViewModel
import com.zenvetia.calligraphy.ui.bbs.mine.AttentionType
import com.zenvetia.calligraphy.ui.bbs.mine.MyAttentionActivity
import com.zenvetia.calligraphy.ui.bbs.mycomment.MyCommentActivity
import com.zenvetia.calligraphy.ui.bbs.mypraise.MyPraiseActivity
import com.zenvetia.calligraphy.ui.bbs.painting.NewPaintingDetailActivity
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailActivity
import com.zenvetia.calligraphy.ui.bbs.topic.TopicDetailActivity
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.dailystudy.usercenter.entity.CourseTipEntry
import com.zenvetia.dailystudy.usercenter.utils.CourseTipRouter
import com.zenvetia.router.messageservice.mipushservice.MessagePushService
import org.json.JSONObject
import storage.ReminderStore

@Route(path = "/message/MessagePushServiceImpl")
class MessagePushServiceImpl:MessagePushService {

    /**
     * Set only by init, and null until then.
     */
    private var context: Context? = null

    override fun init(context: Context?) {
        this.context = context
    }

    override fun handlePushMessage(pushType: String?, jsonStr: String) {
        // Malformed JSON or a missing "msgSubType" throws JSONException out of this method; the
        // other fields are read with opt getters, which fall back to 0 or an empty string.
        val jsonObject = JSONObject(jsonStr)
        when(jsonObject.getString("msgSubType")) {
            "DAILYRECALL" -> {
                context?.let {
                    // The flag is true only when recommendTime falls on today and the stored
                    // "recallMsgOpusid" matches this opusId. For example, a stored 42 with opusId
                    // 42 gives true, while a missing stored value (-1) matches no positive id.
                    it.startActivity(NewPaintingDetailActivity.newInstance(it, jsonObject.optInt("opusId"),
                        DateUtils.isSameDay(System.currentTimeMillis(), jsonObject.optLong("recommendTime")) && ReminderStore.getInt("recallMsgOpusid", -1) == jsonObject.optInt("opusId")))
                }
            }
            "FANS_AND_CONCERN" -> {
                EventTracker.track("push_fensi_click", "PUSH")
                context?.apply {
                    startActivity(MyAttentionActivity.newIntent(this, AttentionType.FANS).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    })
                }
            }
            "TASK_NEWS" -> {
                // A missing taskId reads as 0, so only a positive id opens the post detail.
                if (context != null && jsonObject.optInt("taskId") > 0) {
                    val intent = PostDetailActivity.newIntent(context!!, jsonObject.optInt("taskId")).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    context?.startActivity(intent)
                }
            }
            "COMMENT_AND_MARKWORK" -> {
                val intent = Intent(context, MyCommentActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context?.startActivity(intent)
            }
            "FREE", "PAID" -> {
                try {
                    // The "linkUrl" field itself holds JSON for a course tip; any parse or routing
                    // failure is printed and then dropped.
                    val data = JsonUtils.fromJson(JSONObject(jsonStr).optString("linkUrl"), CourseTipEntry.ListBean::class.java)
                    CourseTipRouter.handleCourseTip(data)
                } catch (e: Exception) {
                    println("MessagePushServiceImpl========" + e.message)
                }
            }
            "TOPIC" -> {
                if (context != null) {
                    val intent = TopicDetailActivity.newIntent(context!!, jsonObject.optInt("topicId")).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    context?.startActivity(intent)
                }
            }
            "SYSTEM_MESSAGE" -> {
                context ?: return
                // The whole payload, not a single field, is parsed as the advertisement, and a
                // null result stops quietly.
                val advertiseData = JsonUtils.fromJson(jsonStr, AdvertiseDataObject::class.java) ?: return
                AdvertiseViewModel.openAdvertise(context!!, advertiseData)
            }
            "THUMBSUP" -> {
                EventTracker.track("push_zan_click", "PUSH")
                val intent = Intent(context, MyPraiseActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context?.startActivity(intent)
            }
            "COMMENT" -> {
                // Opens the same comment list as COMMENT_AND_MARKWORK, but logs a click event
                // first.
                EventTracker.track("push_pinglun_click", "PUSH")
                val intent = Intent(context, MyCommentActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context?.startActivity(intent)
            }
        }
    }

    override fun handlePushParams(paramsMap: Map<String, String>?) {

    }
}
