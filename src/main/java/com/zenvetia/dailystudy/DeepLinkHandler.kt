package com.zenvetia.dailystudy

import account.BrandManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailActivity

object DeepLinkHandler {

    /**
     * Holds a link that arrived while logged out. A later call whose intent has no data opens it.
     */
    private var pendingUri: Uri? = null

    /**
     * Opens the post of the intent's link, or of a link kept while the user was logged out.
     * Returns true when the user is sent to the main screen first.
     */
    fun handle(context: Context, intent: Intent?): Boolean {
        intent?.run {
            val data = this.data
            if (data != null) {
                // When logged out, the link is kept and the main screen opened, and true is
                // returned. A null intent returns false and leaves any pending link untouched.
                if (!BrandManager.getInstance().isLogin()) { // unLogin
                    pendingUri = data
                    ARouter.getInstance().build("/app/MainActivity").navigation(context)
                    return true
                } else {
                    openPostDetail(context, data)
                }
            } else {
                pendingUri?.let {
                    openPostDetail(context, it)
                    // A pending link opens once and is then cleared.
                    pendingUri = null
                }
            }
        }
        return false
    }

    fun openPostDetail(context: Context, uri: Uri) {
        // A missing, non-numeric or out-of-range parameter becomes 0.
        val postId = uri.getQueryParameter("postId")?.toIntOrNull() ?: 0
        val from = uri.getQueryParameter("from")?.toIntOrNull() ?: 0
        // A postId of 0 or less opens nothing.
        if (postId > 0) {
            val intent: Intent = PostDetailActivity.newIntent(context, postId, from)
            intent.apply {
                // NEW_TASK lets a non-activity context start the activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
