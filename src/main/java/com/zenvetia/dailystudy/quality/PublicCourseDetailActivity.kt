/*
 * Shows a course detail screen: it takes courseId, courseType (stored as sourceType) and
 * advertiseData from route extras and asks PublicCourseViewModel for the course. The screen
 * rebuilds the banner, intro images, price, comments and recommendations each time the view
 * models' LiveData emits. sourceType decides which request loads the course, which event names are
 * tracked and what the bottom buttons do. The bottom bar shows one of three button sets, chosen
 * from order status, the member-free flag and VIP status. Purchase clicks go through skipOrderBuy
 * to a free order, the order detail page or a teacher-contact dialog. Comments page through two
 * lists, and scrolling fades in the tab bar and checks the tab for the current section.
 */
package com.zenvetia.dailystudy.quality

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.activity.viewModels
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.calligraphy.base.adapter.ComBannerAdapter
import com.zenvetia.calligraphy.base.banner.BannerV
import com.zenvetia.calligraphy.ui.bbs.advertise.AdvertiseAddTeacherWXDialog
import com.zenvetia.calligraphy.ui.bbs.advertise.AdvertiseDataObject
import com.zenvetia.calligraphy.ui.bbs.advertise.AdvertiseViewModel
import com.zenvetia.calligraphy.ui.bbs.advertise.SignExperienceCourseDataObject
import com.zenvetia.calligraphy.utils.AmountFormatter
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.DensityUtils2
import com.zenvetia.calligraphy.utils.EventTracker
import app.util.PriceFormatter
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.calligraphy.utils.isShowing
import com.zenvetia.calligraphy.utils.showSafely
import com.zenvetia.dailystudy.learn.ui.FreeAddTeacherDialog
import com.zenvetia.dailystudy.learn.vm.PaySuccessViewModel
import com.zenvetia.dailystudy.quality.entity.CommentItemEntity
import com.zenvetia.dailystudy.quality.entity.CourseDetailRecommendEntity
import com.zenvetia.dailystudy.usercenter.order.OrderDetailActivity
import com.zenvetia.dailystudy.usercenter.order.OrderStatusActivity
import com.zenvetia.dailystudy.usercenter.order.entity.OrderExtBean
import com.zenvetia.dailystudy.usercenter.ui.vip.BuyVipActivity
import com.zenvetia.mall.product.MallProductLabelAdapter
import com.zenvetia.module.dailylogic.R
import com.zenvetia.module.dailylogic.databinding.ActivityPublicCourseDetailBinding
import credit.CreditPriceFormatter
import tab.TabType
import kotlinx.coroutines.launch
import org.json.JSONObject
import viewbinding.ViewBindingDelegate

/**
 * setupViews uses this same path to open recommended courses of type 0 and 1 on this screen,
 * passing courseId and courseType.
 */
@Route(path = "/dailylogic/PublicCourseDetailActivity")
class PublicCourseDetailActivity : BaseActivity() {
    /**
     * Route extra "courseId". When it is empty, loadCourseData falls back to advertiseData.
     * Recommendations whose id equals it are dropped from the recommended list.
     */
    @Autowired
    @JvmField
    var courseId: String = ""

    /**
     * Filled from the "courseType" extra. Besides 2 and 5, the purchase and order buttons also
     * branch on 1001 and 1002. The default 0 sends loadCourseData down the advertiseData path.
     */
    @Autowired(name = "courseType")
    @JvmField
    var sourceType: Int = 0 //2 7天体验课 5 优x班

    /**
     * One loading dialog, created on first use and shown around unlock and free-order requests.
     * The signUpResult and orderNumberResult observers dismiss it, and getDialogFragment exposes
     * it.
     */
    private val dialogFragment: DialogFragment by lazy { LoadingDialog() }

    //C端已支付，添加老师微信
    private val addTeacherDialog = FreeAddTeacherDialog()

    /**
     * When set, initView relabels both pay buttons. For sourceType 1001 and 1002 it is passed to
     * the ad requests instead of opening the order flow.
     */
    @Autowired
    @JvmField
    var advertiseData: AdvertiseDataObject? = null  //广告入口（查看结构体）

    private val binding by ViewBindingDelegate(ActivityPublicCourseDetailBinding::class.java, this)
    private val publicCourseViewModel: PublicCourseViewModel by viewModels()
    private val paySuccessViewModel: PaySuccessViewModel by viewModels()
    private val qualityCourseViewModel: QualityCourseViewModel by viewModels()
    private val advertiseViewModel: AdvertiseViewModel by viewModels()
    /**
     * Set in onCreate to 120dp in pixels. Scroll offsets below it give the tab bar a proportional
     * alpha.
     */
    private var toolbarFadeHeight: Float = 0f //滑动将toolBar显示出来的高度

    //评论内容
    private val commentItems = arrayListOf<CommentItemEntity>()

    //展开的评论数据
    private val displayedComments = arrayListOf<CommentItemEntity>()
    override fun onCreate(savedInstanceState: Bundle?) {
        //在 super.onCreate 之前初始化 binding
        binding
        super.onCreate(savedInstanceState)
        // Converted before initView, which attaches the scroll listener that divides by this
        // value.
        toolbarFadeHeight = DensityUtils2.dp2px(this@PublicCourseDetailActivity, 120f)
        // initView attaches every observer and listener, then loadCourseData issues the request
        // whose result they render.
        initView()
        loadCourseData()

        // trackEvent picks the name for sourceType 2 or 5; for any other type nothing is tracked.
        trackEvent("BFcourse_detail_page_view", "opencourse_detail_page_view")
    }

    /**
     * Reloads the detail each time the activity returns from the stopped state, so order, unlock
     * and VIP changes made on pages opened from here reach the buttons.
     */
    override fun onRestart() {
        super.onRestart()
        loadCourseData()
    }

    private fun initView() {
        setToolbarTitle(getString(R.string.daily_course_detail))
        // Label chips go into a wrapping Flexbox list and are filled later from bean.label.
        val labelAdapter = MallProductLabelAdapter(this)
        binding.rvLabel.adapter = labelAdapter
        val labelLayoutManager = FlexboxLayoutManager(this)
        labelLayoutManager.flexWrap = FlexWrap.WRAP
        binding.rvLabel.layoutManager = labelLayoutManager
        setupViews()
        if (advertiseData != null) {
            binding.btnPay.text = getString(R.string.daily_sign_now)
            binding.btnBuy.text = getString(R.string.daily_sign_now)
        }
        // The banner position is zero-based, so page 0 shows "1", and the total comes from the
        // adapter's real image count.
        val bannerAdapter = ComBannerAdapter()
        binding.banner.setBannerAdapter(bannerAdapter)
        binding.banner.setOnPageChangeListener(object : BannerV.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                binding.tvBannerIndex.text = (position + 1).toString()
                binding.tvBannerTotal.text = "/" + bannerAdapter.getRealCount()
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })
        // Does nothing until a detail with both courseId and skuId has loaded. With vipStatus 1
        // the course is unlocked directly behind the loading dialog; any other status opens
        // BuyVipActivity for the skuId.
        binding.btnVipBuy.setOnClickListener { view ->
            val value = publicCourseViewModel.courseDetail.value
            if (value?.courseId != null && value.skuId != null) {
                AndroidUtils.handleClick(view)
                if (value.vipStatus != 1) {
                    startActivity(BuyVipActivity.createIntent(this, value.skuId!!))
                } else {
                    dialogFragment.showSafely(supportFragmentManager)
                    publicCourseViewModel.unlockCourse(value.courseId!!, value.skuId!!)
                }
            }
        }
        // With sourceType 2, the cached QR code opens the teacher dialog. Otherwise the code is
        // requested by orderNumber, and the teacherQrCode observer opens the dialog when it
        // arrives. Type 5 switches home to the learn tab with learnType 3, 1002 runs
        // handleAddTeacher, and other types do nothing.
        binding.btnOrder.setOnClickListener { view ->
            AndroidUtils.handleClick(view)
            when (sourceType) {
                2 -> {
                    if (addTeacherDialog.isShowing()) {
                        return@setOnClickListener
                    }
                    if (paySuccessViewModel.teacherQrCode.value != null) {
                        showAddTeacherDialog()
                    } else {
                        publicCourseViewModel.courseDetail.value?.orderNumber?.let {
                            paySuccessViewModel.loadTeacherQrCode(it)
                        }
                    }
                }
                5 -> {
                    ARouter.getInstance().build("/app/HomeActivity")
                        .withBoolean("isSwitchTab", true)
                        .withInt("targetIndex", TabType.LEARN.ordinal)
                        .withInt("learnType", 3).navigation(this)
                }
                1002 -> {
                    handleAddTeacher()
                }
            }
        }
        // Both buy buttons lead to skipOrderBuy; which one is visible depends on showFreeState or
        // showVipHint.
        binding.btnBuy.setOnClickListener { view ->
            AndroidUtils.handleClick(view)
            skipOrderBuy()
        }
        binding.btnPay.setOnClickListener { view ->
            AndroidUtils.handleClick(view)
            skipOrderBuy()
        }
        // Any emission closes the loading dialog and reloads the detail, so the buttons can move
        // to the paid or unlocked state.
        publicCourseViewModel.signUpResult.observe(this) {
            dialogFragment.dismissAllowingStateLoss()
            lifecycleScope.launch {
                loadCourseData()
            }
        }
        // Null emissions are ignored. Each non-null detail also loads recommendations for its
        // skuId, whose result arrives in the allCourseData observer.
        publicCourseViewModel.courseDetail.observe(this) { bean ->
            if (bean == null) {
                return@observe
            }
            qualityCourseViewModel.loadRecommendCourses(bean.skuId)
            binding.layoutBottom.visibility = View.VISIBLE
            bean.label?.let {
                labelAdapter.setData(it)
            }
            // Cover URLs are comma-separated: "a.jpg,b.jpg" gives two pages and "/2". The banner
            // is reset before start so it begins on the first page, which matches the "1" set
            // here.
            bean.coverPic?.split(",")?.let { list ->
                bannerAdapter.setImageList(list)
                bannerAdapter.notifyDataSetChanged()
                binding.banner.reset()
                binding.banner.start()
                binding.tvBannerIndex.text = "1"
                binding.tvBannerTotal.text = "/" + list.size
            }
            val pics = bean.itemPic?.split(",")
            // "".split(",") returns [""], a non-empty list, so the itemPic check is what routes an
            // empty string to the placeholder.
            if (!bean.itemPic.isNullOrEmpty() && !pics.isNullOrEmpty()) {
                binding.llPics.visibility = View.VISIBLE
                binding.introPlaceholder.visibility = View.GONE
                // Old images are removed first so that a reload after onRestart does not append a
                // second copy.
                if (binding.llPics.childCount > 0) {
                    binding.llPics.removeAllViews()
                }
                for (pic in pics) {
                    binding.llPics.addView(createCoverImage(pic))
                }
            } else {
                binding.llPics.visibility = View.GONE
                binding.introPlaceholder.visibility = View.VISIBLE
            }
            binding.tvCourseName.text = bean.itemName
            // A null payPrice counts as 0.0 and shows the free layout with the sign-up count; any
            // other value shows the price layout.
            if (0.0 == (bean.payPrice ?: 0.0)) {
                binding.layoutFree.visibility = View.VISIBLE
                binding.layoutPrice.visibility = View.GONE
                binding.tvFreeSignUpNum.text =
                    getString(R.string.daily_sign_up_num, AmountFormatter.formatCount(bean.signUpCount))
            } else {
                binding.layoutPrice.visibility = View.VISIBLE
                binding.layoutFree.visibility = View.GONE
                binding.tvPrice.text = PriceFormatter.formatPrice(bean.payPrice)
                // The credit price appears only when the switch is 1 and the amount exceeds 0.001,
                // so 0.0005 or null stays hidden.
                if (bean.creditDeductionSwitch == 1) {
                    if ((bean.creditPrice ?: 0.0) > 0.001) {
                        binding.tvCreditPrice.visibility = View.VISIBLE
                        binding.tvCreditPrice.text = CreditPriceFormatter.formatCreditPrice(bean.creditPrice)
                    } else {
                        binding.tvCreditPrice.visibility = View.GONE
                    }
                } else {
                    binding.tvCreditPrice.visibility = View.GONE
                }
                binding.tvSignUpNum.text =
                    getString(R.string.daily_sign_up_num, AmountFormatter.formatCount(bean.signUpCount))
            }
            binding.layoutBottom.visibility = View.VISIBLE
            // Precedence: PAID shows the member action first. A memberFreeFlag other than 1 shows
            // the pay button. Otherwise vipStatus 1 shows the hint until unlocked, then the
            // action. Status 2 and 0 show hints with different texts, and any other value leaves
            // the buttons as they were.
            if (bean.orderStatus == "PAID") {
                showMemberActionState()
            } else if (bean.memberFreeFlag != 1) {
                showFreeState()
            } else {
                when (bean.vipStatus) {
                    1 -> {
                        if (bean.unlockStatus != 1) {
                            showVipHint(getString(R.string.daily_free_of_members, bean.skuName), false)
                        } else {
                            showMemberActionState()
                        }
                    }
                    2 -> {
                        showVipHint(getString(R.string.daily_free_of_members1, bean.skuName))
                    }
                    0 -> {
                        showVipHint(getString(R.string.daily_free_of_members2, bean.skuName))
                    }
                }
            }
        }
        // A non-empty order number opens the pay-success page; null or empty shows the
        // purchase-failed toast.
        publicCourseViewModel.orderNumberResult.observe(this) {
            dialogFragment.dismissAllowingStateLoss()
            if (!it.isNullOrEmpty()) {
                PublicCoursePaySuccessActivity.start(this, PublicCoursePaySuccessActivity.pageType, it)
            } else {
                ToastUtils2.showToast(this, getString(R.string.daily_purchase_failed))
            }
        }
        // Opens the dialog whenever a non-null code arrives, which finishes the sourceType 2
        // order-button path after loadTeacherQrCode.
        paySuccessViewModel.teacherQrCode.observe(this) {
            if (it != null) {
                showAddTeacherDialog()
            }
        }
    }

    private fun setupViews() {
        //默认显示简介
        val radioGroup = binding.radioGroup
        // Styles the intro tab as selected before any check event has fired.
        updateTabStyles(radioGroup, binding.rbIntro.id)
        //标签
        binding.rvTags.layoutManager = FlexboxLayoutManager(this)
        val tagAdapter = CommentTagAdapter(emptyList())
        binding.rvTags.adapter = tagAdapter
        //评论
        binding.rvComments.layoutManager = LinearLayoutManager(this)
        val commentAdapter = CommentItemAdapter(emptyList())
        binding.rvComments.adapter = commentAdapter
        //推荐课程
        binding.rvRecommend.layoutManager = LinearLayoutManager(this)
        // The courseType values come from the allCourseData observer below. 0 (experience list)
        // reopens this screen as type 2, 1 (public list) as type 5, and anything else opens the
        // mall detail with type "3".
        val recommendCourseAdapter = RecommendCourseItemAdapter(emptyList()) {
            when (it.courseType) {
                0 -> {
                    ARouter.getInstance().build("/dailylogic/PublicCourseDetailActivity")
                        .withString("courseId", it.courseId)
                        .withInt("courseType", 2).navigation(this)
                }
                1 -> {
                    ARouter.getInstance().build("/dailylogic/PublicCourseDetailActivity")
                        .withString("courseId", it.courseId)
                        .withInt("courseType", 5).navigation(this)
                }
                else -> {
                    ARouter.getInstance().build("/mall/NewCourseDetailActivity")
                        .withString("courseId", it.courseId)
                        .withString("type", "3").navigation(this)
                }
            }
        }

        binding.rvRecommend.adapter = recommendCourseAdapter
        // RadioGroup 监听
        binding.radioGroup.setOnCheckedChangeListener { group, id ->
            updateTabStyles(group, id)
        }
        // 按钮点击监听
        binding.rbIntro.setOnClickListener {
            onIntroTabClick(it)
        }
        binding.rbComment.setOnClickListener {
            onCommentTabClick(it)
        }
        binding.rbRecommend.setOnClickListener {
            onRecommendTabClick(it)
        }
        binding.scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v: NestedScrollView?, _, scrollY: Int, _, _ ->
            onScrollChanged(v, scrollY)
        })
        //加载更多评论
        binding.tvCommentMore.setOnClickListener {
            onCommentMoreClick(commentAdapter, it)
        }
        // Only a non-null payload with a title or a comment list shows the comment tab and
        // section; otherwise both are hidden.
        publicCourseViewModel.commentData.observe(this) {
            //评论展示
            if (it != null && (it.evaluateTitle != null || it.evaluateInfos != null)) {
                binding.rbComment.visibility = View.VISIBLE
                binding.layoutComment.visibility = View.VISIBLE
                val evaluateTitle = it.evaluateTitle
                // starRateAvg defaults to 0 before getStarScore; without a title the score is 0.0.
                val score = if (evaluateTitle != null) {
                    evaluateTitle.getStarScore(
                        evaluateTitle.starRateAvg ?: 0
                    )
                } else 0.0
                binding.tvScore.text = score.toString()
                binding.tvEvaluateNum.text =
                    getString(R.string.daily_evaluate_num, it.evaluateTitle?.evaluateCount ?: 0)
                /**
                score>=4.8   5颗星
                4.8>score>=4.5   4颗星半
                4.5>score       4颗星
                 */
                binding.ratingBar.setStarSize(18, 16)
                // Worked cases: 4.9 gives five full stars, 4.6 gives four and a half, and 4.2
                // gives four.
                if (score >= 4.8) {
                    binding.ratingBar.setStar(5, false)
                } else if (score >= 4.5) {
                    binding.ratingBar.setStar(4, true)
                } else {
                    binding.ratingBar.setStar(4, false)
                }
                // Each tag reads as the key plus its count in brackets, for example "key (12)". A
                // null or empty map leaves the tags unchanged.
                val map = parseTabContentMap(it.evaluateTitle?.tabContentMap)
                if (!map.isNullOrEmpty()) {
                    val array = arrayListOf<String>()
                    map.entries.forEach { map ->
                        array.add(map.key + " (" + map.value.toInt() + ")")
                    }
                    tagAdapter.setTags(array)
                }
                //评论里在去3条
                if (!it.evaluateInfos.isNullOrEmpty()) {
                    // Twelve fetched comments store ten, show the first three and make the "more"
                    // button visible; three or fewer keep it hidden.
                    commentItems.addAll(
                        if (it.evaluateInfos!!.size > 10) it.evaluateInfos!!.subList(
                            0,
                            10
                        ) else it.evaluateInfos!!
                    )
                    binding.tvCommentMore.visibility =
                        if (commentItems.size <= 3) View.GONE else View.VISIBLE
                    displayedComments.addAll(if (commentItems.size > 3) commentItems.subList(0, 3) else commentItems)
                    commentAdapter.setComments(displayedComments)
                }

            } else {
                binding.rbComment.visibility = View.GONE
                binding.layoutComment.visibility = View.GONE
            }
        }

        // Merges the three course lists, tagged 0, 1 and 2 for the click routing above. Missing
        // ids become "0", and numeric ids are turned into strings.
        qualityCourseViewModel.allCourseData.observe(this) {
            //课程推荐加载
            val recommendCourseData = arrayListOf<CourseDetailRecommendEntity>()
            it.baseExperienceCourseInfoList?.forEach { item ->
                recommendCourseData.add(
                    CourseDetailRecommendEntity(
                        item.id ?: "0",
                        item.itemName ?: "",
                        item.signUpCount ?: 0,
                        item.coverPic ?: "",
                        item.payPrice ?: 0.0,
                        0
                    )
                )
            }
            it.basePublicCourseInfoList?.forEach { item ->
                recommendCourseData.add(
                    CourseDetailRecommendEntity(
                        item.id?.toString() ?: "0",
                        item.itemName ?: "",
                        item.saleCount ?: 0,
                        item.headImg ?: "",
                        item.payPrice ?: 0.0,
                        1
                    )
                )
            }
            it.baseAdvancedCourseInfoList?.forEach { item ->
                recommendCourseData.add(
                    CourseDetailRecommendEntity(
                        item.id ?: "0",
                        item.itemName ?: "",
                        item.signUpCount ?: 0,
                        item.realPic ?: "",
                        item.price ?: 0.0,
                        2
                    )
                )
            }
            // Drops the course on screen; if nothing remains, the recommendation tab and section
            // are hidden. Otherwise at most four entries are shown.
            val filter = recommendCourseData.filter { entity: CourseDetailRecommendEntity ->
                entity.courseId != courseId
            }
            if (filter.isNotEmpty()) {
                binding.rbRecommend.visibility = View.VISIBLE
                binding.layoutRecommend.visibility = View.VISIBLE
                recommendCourseAdapter.setCourses(if (filter.size > 4) filter.subList(0, 4) else filter)
            } else {
                binding.rbRecommend.visibility = View.GONE
                binding.layoutRecommend.visibility = View.GONE
            }

        }
        // setupViews runs inside initView, so for type 2 this order request starts before
        // loadCourseData.
        if (sourceType == 2) {
            publicCourseViewModel.loadCourseOrder(courseId)
        }
    }


    /**
     * Tracks the tab click with object id "1" and scrolls to the intro; the comment and recommend
     * tabs below use "2" and "3".
     */
    private fun onIntroTabClick(view: View) {
        trackEvent(
            "BFcourse_detail_page_Tab_click",
            "opencourse_detail_page_Tab_click",
            objectId = "1"
        )
        scrollToSection(binding.layoutIntroduce)
    }

    private fun onCommentTabClick(view: View) {
        trackEvent(
            "BFcourse_detail_page_Tab_click",
            "opencourse_detail_page_Tab_click",
            objectId = "2"
        )
        scrollToSection(binding.layoutComment)
    }

    private fun onRecommendTabClick(view: View) {
        trackEvent(
            "BFcourse_detail_page_Tab_click",
            "opencourse_detail_page_Tab_click",
            objectId = "3"
        )
        scrollToSection(binding.layoutRecommend)
    }

    /**
     * Example: at 3x density the height is 360px, so scrollY 180 gives alpha 0.5. The section
     * whose bottom is still below scrollY gets checked, and the later sections win past it.
     */
    private fun onScrollChanged(scrollView: NestedScrollView?, scrollY: Int) {
        if (scrollY < toolbarFadeHeight) {
            val alpha = scrollY.toFloat() / toolbarFadeHeight
            binding.radioGroup.alpha = alpha
        } else {
            binding.radioGroup.alpha = 1.0f
        }
        // 高亮tab逻辑
        if (scrollY < binding.layoutIntroduce.bottom) {
            binding.rbIntro.isChecked = true
        } else if (scrollY < binding.layoutComment.bottom) {
            binding.rbComment.isChecked = true
        } else {
            binding.rbRecommend.isChecked = true
        }
    }

    /**
     * Pages from three to eight to all. With ten stored comments, the first click shows eight and
     * the second shows ten and hides the button. With six, one click shows all six. Any other
     * displayed count adds nothing.
     */
    private fun onCommentMoreClick(commentAdapter: CommentItemAdapter, view: View) {
        when (displayedComments.size) {
            3 -> if (commentItems.size > 8) {
                displayedComments.addAll(commentItems.subList(3, 8))
            } else {
                displayedComments.addAll(
                    commentItems.subList(
                        3,
                        commentItems.size
                    )
                )
            }
            8 -> displayedComments.addAll(
                commentItems.subList(
                    8,
                    commentItems.size
                )
            )
        }
        commentAdapter.setComments(displayedComments)
        binding.tvCommentMore.visibility =
            if (commentItems.size == displayedComments.size) View.GONE else View.VISIBLE
    }

    //课程数据加载
    fun loadCourseData() {
        if (courseId.isNotEmpty() && sourceType != 0) {
            publicCourseViewModel.loadCourseDetail(courseId, sourceType)
        } else {
            if (advertiseData?.experienceCourseId != null && advertiseData?.experienceCourseId != 0) { //课程id优先取值，为空则取商品id
                publicCourseViewModel.loadCourseDetail(advertiseData!!.experienceCourseId.toString(), 2)
                return
            }
            if (advertiseData?.productSkuId != null) {
                val productSkuId: Int = advertiseData!!.productSkuId!!
                publicCourseViewModel.loadCourseDetailBySku(productSkuId)
            }
        }

    }

    private fun scrollToSection(view: View) {
        // The section's top within its parent is used as the scroll target.
        binding.scrollView.smoothScrollTo(0, view.top)
    }

    /**
     * Passes the current QR data; both values are null when no code has loaded yet.
     */
    private fun showAddTeacherDialog() {
        addTeacherDialog.arguments = Bundle().apply {
            putString("bundleData", paySuccessViewModel.teacherQrCode.value?.wxChatId)
            putString("bundleDataExt", paySuccessViewModel.teacherQrCode.value?.wxChatCode)
        }
        addTeacherDialog.showSafely(
            supportFragmentManager
        )
    }

    /**
     * Leaves only the pay button, for courses that are not free for members.
     */
    private fun showFreeState() {
        binding.btnVipBuy.visibility = View.GONE
        binding.btnBuy.visibility = View.GONE
        binding.btnOrder.visibility = View.GONE
        binding.btnPay.visibility = View.VISIBLE
    }

    /**
     * Hides the purchase buttons and shows the order button. Only types 2 and 5 relabel it; other
     * types keep its current text.
     */
    private fun showMemberActionState() {
        binding.btnVipBuy.visibility = View.GONE
        binding.btnBuy.visibility = View.GONE
        when (sourceType) {
            2 -> {
                binding.btnOrder.text = getString(R.string.daily_payment_add_teacher_wx)
            }
            5 -> {
                binding.btnOrder.text = getString(R.string.daily_payment_go_to_class)
            }
        }
        binding.btnOrder.visibility = View.VISIBLE
        binding.btnPay.visibility = View.GONE

    }

    /**
     * Shows both the VIP and the buy button with the given hint; buyVipDesc is visible only when
     * isVisible is true.
     */
    private fun showVipHint(text: String, isVisible: Boolean = false) {
        binding.tvVipHint.text = text
        binding.buyVipDesc.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.btnVipBuy.visibility = View.VISIBLE
        binding.btnBuy.visibility = View.VISIBLE
        binding.btnOrder.visibility = View.GONE
        binding.btnPay.visibility = View.GONE
    }


    /**
     * Children that are not RadioButtons are skipped. The checked tab gets 18sp dark text and the
     * others 16sp lighter text.
     */
    private fun updateTabStyles(group: RadioGroup, checkedId: Int) {
        val count = group.childCount
        for (i in 0 until count) {
            val tab = group.getChildAt(i) as? RadioButton ?: continue
            tab.setTextColor(if (checkedId == group.getChildAt(i).id) Color.parseColor("#222222") else Color.parseColor(
                "#666666"
            ))
            tab.textSize = if (checkedId == group.getChildAt(i).id) 18f else 16f
        }
    }

    /**
     * Expects a loaded detail, which skipOrderBuy checks before calling. For type 2 a price below
     * 0.001 creates a free order behind the loading dialog. Everything else opens the order
     * detail, and that step needs itemNo to parse as an Int.
     */
    private fun purchaseCourse() {
        if (sourceType == 2) {
            val payPrice = publicCourseViewModel.courseDetail.value!!.payPrice!!
            if (payPrice < 0.001) {
                publicCourseViewModel.createFreeOrder(
                    courseId,
                    publicCourseViewModel.courseDetail.value!!.itemNo!!
                )
                dialogFragment.showSafely(
                    supportFragmentManager
                )
                return
            }
        }
        publicCourseViewModel.courseDetail.value?.let {
            if (it.itemNo != null)
                OrderDetailActivity.start(
                    this@PublicCourseDetailActivity,
                    it.itemNo!!.toInt(),
                    pageFrom = "COURSE_DETAIL_PAGE",
                    closeTime = 1,
                    ext = OrderExtBean(
                        courseId, sourceType
                    )
                )

        }
    }

    /**
     * Type 2 uses the BF tag and page, and type 5 the open tag and page; objectId is "-1" unless a
     * tab click sets it.
     */
    private fun trackEvent(
        bfTag: String = "",
        openTag: String = "",
        bfPage: String = "BFcourse_detail_page",
        openPage: String = "opencourse_detail_page",
        objectId: String = "-1"
    ) {
        when (sourceType) {
            2 -> {  //体验课
                EventTracker.track(bfTag, bfPage, objectId)
            }
            5 -> {  //优x班
                EventTracker.track(openTag, openPage, objectId)
            }
        }
    }

    /**
     * Full width with wrap_content height; adjustViewBounds lets the loaded image set the height
     * from its aspect ratio.
     */
    private fun createCoverImage(url: String): ImageView {
        val imageView = ImageView(this)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        imageView.layoutParams = layoutParams
        imageView.adjustViewBounds = true // 保持宽高比
        Glide.with(this).load(url).into(imageView)
        return imageView
    }

    //加购引导-C端已支付，添加老师微信
    private fun handleAddTeacher() {
        // Does nothing without advertiseData. The sign request runs in lifecycleScope, and the
        // dialog opens only for a successful result with data.
        advertiseData?.let {
            lifecycleScope.launch {
                val base =
                    advertiseViewModel.signExperienceCourse(it)
                if (base.isSuccessDataNotNull()) {
                    AdvertiseAddTeacherWXDialog.show(
                        supportFragmentManager,
                        base.value!!
                    )
                }
            }
        }
    }


    /**
     * Checked in order: 1001 fetches the ad teacher QR code, and 1002 signs up through
     * handleAddTeacher. A detail missing itemNo or payPrice stops here. An UNPAID order asks
     * first, and anything else goes straight to purchaseCourse.
     */
    fun skipOrderBuy() {
        if (sourceType == 1001) {
            advertiseData?.let {
                lifecycleScope.launch {
                    val bean = publicCourseViewModel.getAdTeacherQrCode(it)
                    if (bean.isSuccessDataNotNull()) {
                        AdvertiseAddTeacherWXDialog.show(
                            supportFragmentManager,
                            SignExperienceCourseDataObject(
                                groupUserQrCode = bean.data!!.groupUserQrCode,
                                groupUserWx = bean.data!!.groupUserWx
                            )
                        )
                    }
                }
            }
            return
        } else if (sourceType == 1002) {
            //加购引导-C端已支付，添加老师微信
            handleAddTeacher()
            return
        } else if (publicCourseViewModel.courseDetail.value?.itemNo == null || publicCourseViewModel.courseDetail.value?.payPrice == null) {
            return
        } else if (publicCourseViewModel.courseDetail.value?.orderStatus == "UNPAID") {
            //有待支付订单
            val dialog = MaterialDialog(this)
            dialog.message(null, getString(R.string.daily_has_waiting_pay_order), null)
            dialog.positiveButton(null, getString(R.string.daily_view_txt)) {
                OrderStatusActivity.start(
                    this,
                    publicCourseViewModel.courseDetail.value?.orderNumber ?: "",
                    1,
                    OrderExtBean(
                        courseId, sourceType
                    )
                )
            }
            dialog.negativeButton(null, getString(R.string.daily_cancel_waiting_pay_order)) {
                lifecycleScope.launch {
                    purchaseCourse()
                }
            }
            dialog.show()
        } else {
            purchaseCourse()
        }
    }

    /**
     * Java callers see this getter as loadingDialog().
     */
    @JvmName("loadingDialog")
    fun getDialogFragment(): DialogFragment {
        return dialogFragment
    }

    /**
     * A null object returns null, and an empty one returns an empty map, which the caller also
     * skips. optInt turns values that are not numbers into 0, so {"x":12} maps "x" to 12.
     */
    private fun parseTabContentMap(obj: JSONObject?): HashMap<String, Int>? {
        if (obj == null) {
            return null
        }
        val map = HashMap<String, Int>()
        val iterator = obj.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            val value = obj.optInt(key)
            map[key] = value
        }
        return map
    }

    companion object

}
