/*
 * Displays a horizontal row of circular avatar images, each 30 dp square with 7 dp of space after
 * it. setUrls rebuilds the row from scratch, adding one image per URL in list order, and each
 * image shows a default avatar until its URL loads.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.facebook.drawee.view.SimpleDraweeView
import app.util.DensityUtils
import com.zenvetia.appttstudy.R
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams

class TeacherAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Both sizes are converted to pixels once, when the view is created.
     */
    private val avatarSize = DensityUtils.dpToPx(context, 30f).toInt()
    private val avatarSpacing = DensityUtils.dpToPx(context, 7f).toInt()

    private fun addAvatar(url: String) {
        val iconView = SimpleDraweeView(context).apply {
            // The right margin also follows the last avatar, so the row ends with 7 dp of space.
            layoutParams = LayoutParams(avatarSize, avatarSize).apply {
                gravity = Gravity.CENTER_VERTICAL
                setMargins(0, 0, avatarSpacing, 0)
            }
        }
        iconView.setImageURI(url)
        // The hierarchy adds a placeholder and circular rounding on top of the URL already set.
        iconView.hierarchy = GenericDraweeHierarchyBuilder(resources).setPlaceholderImage(R.drawable.mine_avatar_default)
            .setRoundingParams(RoundingParams.asCircle()).build()
        addView(iconView)
    }

    fun setUrls(urls: List<String>) {
        // Old avatars are cleared so repeated calls replace rather than append. An empty list
        // leaves the row empty.
        if (childCount > 0)
            removeAllViews()
        urls.forEach { url ->
            addAvatar(url)
        }
    }
}
