package com.zenvetia.calligraphy.ui.bbs.page

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostListViewObject

/**
 * Result of the photo preview opened from a post of a list: [post, praise count, praised, comment
 * count, deleted]. The post is the one set before launching; without it, or without a result, null.
 */
class PostPreviewResultContract : ActivityResultContract<Intent, Array<Any>?>() {
    private var viewObject: PostListViewObject? = null

    fun setViewObject(vo: PostListViewObject?) {
        viewObject = vo
    }

    fun setPreviewObject(vo: PostListViewObject?) = setViewObject(vo)

    fun saveViewObject(vo: PostListViewObject?) = setViewObject(vo)

    override fun createIntent(context: Context, input: Intent): Intent = input

    override fun parseResult(resultCode: Int, intent: Intent?): Array<Any>? {
        val vo = viewObject ?: return null
        if (intent == null) return null
        return arrayOf(
            vo,
            intent.getIntExtra("bundleDataExt", vo.thumbsUpNum.value ?: 0),
            intent.getBooleanExtra("bundleDataExt1", vo.likeIt.value ?: false),
            intent.getIntExtra("bundleDataExt2", vo.commentNum.value ?: 0),
            false
        )
    }
}

/**
 * The post of a list whose detail screen is open, and what to do once it returns: the detail screen
 * hands back the praise count, praised state, comment count and whether the post was deleted.
 */
class PostDetailResultHolder {
    private var viewObject: PostListViewObject? = null
    private var position = -1
    private var onResult: (() -> Unit)? = null

    fun setPost(vo: PostListViewObject?) {
        viewObject = vo
    }

    fun setViewObject(vo: PostListViewObject?) = setPost(vo)

    fun setPosition(position: Int) {
        this.position = position
    }

    fun getPosition() = position

    fun setOnResult(onResult: (() -> Unit)?) {
        this.onResult = onResult
    }

    /** Applies [result] to the post; returns it when the detail screen deleted it. */
    fun apply(result: ActivityResult): PostListViewObject? {
        val vo = viewObject ?: return null
        val data = result.data ?: return null
        val count = data.getIntExtra("bundleDataExt", -1)
        if (count >= 0) vo.thumbsUpNum.value = count
        if (data.hasExtra("bundleDataExt1")) vo.likeIt.value = data.getBooleanExtra("bundleDataExt1", false)
        if (data.hasExtra("bundleDataExt2")) vo.commentNum.value = data.getIntExtra("bundleDataExt2", 0)
        onResult?.invoke()
        return vo.takeIf { data.getBooleanExtra("bundleDataExt3", false) }
    }
}
