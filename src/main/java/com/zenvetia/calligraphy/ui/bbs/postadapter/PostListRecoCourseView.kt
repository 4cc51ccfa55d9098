/*
 * Shows a recommended-course card with avatars, course name, sign-up count, an optional gold price
 * row and a sign-up button. The card starts hidden and becomes visible only once bindData gets a
 * non-null bean, so callers can bind null to hide it. The view also acts as a coroutine scope on
 * the main dispatcher, which is cancelled when it leaves the window.
 */
package com.zenvetia.calligraphy.ui.bbs.postadapter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.zenvetia.calligraphy.base.view.AvatarOverlayView
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostRecoCourseBean
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.LoginChecker
import com.zenvetia.calligraphy.utils.formatGoldCount
import com.zenvetia.calligraphy.utils.formatSignUpCount
import com.zenvetia.calligraphy.utils.getLayoutInflate
import com.zenvetia.module.bbs.databinding.PostListGuideSignupViewBinding
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

class PostListRecoCourseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), CoroutineScope {

    private val scope = MainScope()

    /**
     * Delegates to the MainScope, so coroutines launched on this view run on the main thread and
     * stop together when it is cancelled.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Inflated with attachToParent true, so the layout root becomes a child of this FrameLayout
     * during construction.
     */
    val binding: PostListGuideSignupViewBinding =
        PostListGuideSignupViewBinding.inflate(context.getLayoutInflate(), this, true)

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        binding.root.visibility = View.GONE
    }

    override fun onDetachedFromWindow() {
        // Cancelling here stops any running coroutine work once the view is off screen.
        scope.cancel()
        super.onDetachedFromWindow()
    }

    private fun onSignUpClick(onSignUp: (() -> Unit)?, view: View) {
        // The caller's callback runs before the login check, and a null callback still leads to
        // the check.
        onSignUp?.invoke()
        LoginChecker.check(view.context)
    }

    fun bindData(
        data: PostRecoCourseBean?,
        onSignUp: (() -> Unit)?
    ) {
        if (data == null) {
            binding.root.visibility = View.GONE
            return
        } else {
            binding.root.visibility = View.VISIBLE
        }
        binding.avatarOverlay.setAvatars(
            style = AvatarOverlayView.Style.of(5),
            isCourse = false, nameSize = (DensityUtils.density() * 20).toInt()
        )
        binding.courseName.text = data.coursePackageName
        // A missing signNum is shown as 0 signed up.
        binding.signUpNum.text = "${(data.signNum ?: 0).formatSignUpCount()}人已报名"
        binding.signUpBtn.setOnClickListener {
            onSignUpClick(onSignUp, it)
        }
        // The gold price row is only shown for sell type 1
        val isDiscount = data.sellType == 1
        binding.signUpGoldLlyt.visibility = if (isDiscount) View.VISIBLE else View.GONE
        // The gold text is set even while its row is hidden.
        binding.signUpGoldNum.text = (data.goldNum ?: 0).formatGoldCount(withUnit = true)
    }
}
