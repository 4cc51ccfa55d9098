/*
 * Keeps a user page's header in step with UserPageViewModel.profile: each new profile redraws the
 * avatar, texts, counts and follow button. The follow button calls switchFollow, and its result
 * comes back through profile.
 */
package com.zenvetia.calligraphy.ui.bbs.user

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.zenvetia.module.bbs.databinding.LayoutUserPageHeaderBinding
import user.UserManager

/** Head of a user's page: avatar, name, signature, counts, and Follow (not on one's own page). */
class UserPageHeader(context: Context, private val viewModel: UserPageViewModel, owner: LifecycleOwner) : FrameLayout(context) {
    /**
     * Inflated straight into this FrameLayout, so the header is this view itself.
     */
    private val binding = LayoutUserPageHeaderBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        viewModel.profile.observe(owner) { p ->
            Glide.with(binding.ivAvatar).load(p.avatarUrl).circleCrop().into(binding.ivAvatar)
            binding.tvNickname.text = p.nickName
            binding.tvSignature.text = p.signature?.takeIf { it.isNotEmpty() } ?: "这个人很懒，什么都没留下"
            // Null counts show as 0.
            binding.tvCounts.text = "关注 ${p.attentionNum ?: 0}    粉丝 ${p.fansNum ?: 0}    获赞 ${p.thumbsUpNum ?: 0}    作品 ${p.taskNum ?: 0}"
            // An attentionStatus of 1 or 3 counts as followed; null or any other value counts as
            // not followed.
            val followed = p.attentionStatus == 1 || p.attentionStatus == 3
            binding.tvFollow.text = if (followed) "已关注" else "+关注"
            // Hidden when the page's user id equals the signed-in user's id.
            binding.tvFollow.visibility = if (viewModel.userId() == UserManager.current().userId) View.GONE else View.VISIBLE
        }
        binding.tvFollow.setOnClickListener { viewModel.switchFollow() }
    }
}
