package com.zenvetia.calligraphy.ui.bbs.send

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zenvetia.calligraphy.ui.bbs.send.bean.SendCacheBean
import com.zenvetia.calligraphy.utils.ToastUtils2

/**
 * Writes (or edits, with a post id) a topic post, a question or a note: the article screen without
 * the need for a category, sent as TOPIC, QAA or NOTE.
 */
class SendTopicActivity : SendInfoActivity() {
    private val postType by lazy {
        PostType.valueOf(intent.getStringExtra(KEY_TYPE) ?: PostType.TOPIC_TYPE.name)
    }

    override fun getType(): PostType = postType

    override fun onCreate(savedInstanceState: Bundle?) {
        viewModel.infoCourseType = when (postType) {
            PostType.ASK_TYPE -> "QAA"
            PostType.NOTE_TYPE -> "NOTE"
            else -> "TOPIC"
        }
        super.onCreate(savedInstanceState)
    }

    override fun validateInput(): Boolean {
        if (findViewById<android.widget.EditText>(com.zenvetia.appttstudy.R.id.send_post_input)?.text.isNullOrBlank()) {
            ToastUtils2.showToast(this, "请输入内容")
            return false
        }
        return true
    }

    companion object {
        private const val KEY_TYPE = "bundleDataExt4"

        private fun intent(context: Context, bean: SendCacheBean?, postId: Int, type: PostType, topicId: Int?) =
            Intent(context, SendTopicActivity::class.java).apply {
                val cache = (bean ?: SendCacheBean()).also { if (topicId != null) it.topicId = topicId }
                putExtra("bundleDataExt1", cache)
                putExtra("bundleDataExt", postId)
                putExtra(KEY_TYPE, type.name)
            }

        /** A question (on topic [topicId] when given); [postId] > 0 edits that post. */
        fun newIntent(context: Context, bean: SendCacheBean?, postId: Int, topicId: Int?) =
            intent(context, bean, postId, if (topicId != null && topicId > 0) PostType.TOPIC_TYPE else PostType.ASK_TYPE, topicId)

        /** A note; [postId] > 0 edits that post. */
        fun newNoteIntent(context: Context, bean: SendCacheBean?, postId: Int) = intent(context, bean, postId, PostType.NOTE_TYPE, null)

        fun createIntent(context: Context, bean: SendCacheBean?, postId: Int) = newNoteIntent(context, bean, postId)
    }
}
