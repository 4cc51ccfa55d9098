/*
 * A FrameLayout header that inflates a hot-course grid into itself and routes card taps by course
 * type. Setup runs once from init: the layout is inflated and attached, the adapter and spacing
 * decoration are installed, the more button is wired, and the header is hidden. A tap checks login
 * first, then logs the card and opens the page matching courseType; other types do nothing.
 */
package com.zenvetia.calligraphy.ui.bbs.home.homeprime

import account.BrandManager
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.alibaba.android.arouter.launcher.ARouter
import login.LoginNavigator
import com.zenvetia.calligraphy.base.ExtendedItemClickListener
import com.zenvetia.calligraphy.base.GridSpacingItemDecoration
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.module.bbs.databinding.HeaderHotCourseBinding
import router.WebPageLauncher

class HomePrimeHotCourseHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var courseId: Int? = null
    /**
     * Assigned during construction, so it is set before any method of this view can run.
     */
    lateinit var binding: HeaderHotCourseBinding
    private val hotCourseAdapter = HotCourseAdapter()

    init {
        initView(context, attrs, defStyleAttr)
    }

    private fun initView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // attachToRoot is true, so the inflated layout becomes a child of this FrameLayout.
        binding = HeaderHotCourseBinding
            .inflate(LayoutInflater.from(context), this, true)

        with(binding) {
            rvHotCourse.adapter = hotCourseAdapter
            hotCourseAdapter.setOnItemClickListener(object : ExtendedItemClickListener {
                override fun onPositionSelected(position: Int) {
                    // Not logged in: go to login first
                    if(!BrandManager.getInstance().isLoggedIn()) {
                        LoginNavigator.toLogin(context)
                        return
                    }
                    // Read only after the login check passes, so a logged-out tap neither logs nor
                    // navigates.
                    val item = hotCourseAdapter.getItem(position)
                    EventTracker.trackEvent("click_course_card", "homepage", item.id.toString())
                    // Types 5 and 2 open the same public-course page with courseType set to match;
                    // type 3 opens the mall course page with type passed as the string "3".
                    when (item.courseType) {
                        5 -> {
                            ARouter
                                .getInstance()
                                .build("/dailylogic/PublicCourseDetailActivity")
                                .withString("courseId", item.id.toString())
                                .withInt("courseType", 5)
                                .navigation(context)
                        }
                        2 -> {
                            // A non-empty chainUrl sends type 2 to a web page instead; a null or
                            // empty url falls through to the public-course page.
                            if (!item.chainUrl.isNullOrEmpty() && item.chainUrl!!.isNotEmpty()) {
                                WebPageLauncher().url(item.chainUrl!!).title("课程详情").navigate()
                            } else {
                                ARouter
                                    .getInstance()
                                    .build("/dailylogic/PublicCourseDetailActivity")
                                    .withString("courseId", item.id.toString())
                                    .withInt("courseType", 2)
                                    .navigation(context)
                            }
                        }
                        3 -> {
                            ARouter
                                .getInstance()
                                .build("/mall/NewCourseDetailActivity")
                                .withString("courseId", item.id.toString())
                                .withString("type", "3")
                                .navigation(context)
                        }
                        else -> {}
                    }
                }
            })
            // Spacing is 9 scaled by screen density and truncated by toInt; e.g. density 2.75
            // gives 24.75, so 24.
            val decoration = GridSpacingItemDecoration(3, (9 * DensityUtils.ScreenInfo.getScreenDensity()).toInt())
            rvHotCourse.addItemDecoration(decoration)
            btnMore.setOnClickListener {
                //更多按钮点击
                EventTracker.trackEvent("click_hotcourse_more", "homepage", courseId.toString())
                // Opens the quality-course page with no login check, unlike card taps.
                ARouter.getInstance().build("/app/QualityCourseActivity").navigation(context)
            }
            // Hides the inflated layout's root, not this FrameLayout itself.
            root.visibility = GONE
        }
    }

    fun hideDivider() {
        binding.viewDivider.visibility = GONE
    }
}
