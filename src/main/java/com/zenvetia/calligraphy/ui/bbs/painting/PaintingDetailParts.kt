/*
 * Builds the painting detail screen's secondary views in code rather than from layouts. These are
 * a bottom sheet with four tabs (study text, comments, praises, students' copies) plus a comment
 * input and download button, a VIP offer dialog, a posting-progress dialog, a label row adapter, a
 * picture pager and a thumbnail highlighter. The sheet receives its view models and callbacks
 * through newInstance and hands them to its tab fragments through setters. So the info, comment
 * and praise tabs show nothing if the system re-creates them without that wiring. Two small
 * helpers at the top size and style every view.
 */
package com.zenvetia.calligraphy.ui.bbs.painting

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import account.BrandManager
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.calligraphy.ui.bbs.photopreview.PhotoPreviewActivity
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailTabType
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailViewModel
import com.zenvetia.calligraphy.ui.bbs.send.bean.ImageBean
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.module.bbs.databinding.AdapterPaintingThumbBinding

/**
 * Converts dp to whole pixels by the screen density, truncating; e.g. 16 dp at density 2.75 gives
 * 44 px.
 */
private fun Context.dp(v: Int) = (v * resources.displayMetrics.density).toInt()

/**
 * A TextView with the given text, size in sp and a hex color. Color.parseColor throws on a color
 * string it can't read.
 */
private fun Context.text(value: CharSequence?, size: Float = 14f, color: String = "#333333") = TextView(this).apply {
    text = value
    textSize = size
    setTextColor(Color.parseColor(color))
}

/** The painting's study text: name, painter and age, quality, content. */
class PaintingDetailInfoFragment : Fragment() {
    /**
     * Set by the sheet. When it is null, as after the system re-creates this fragment, the text
     * stays empty.
     */
    private var viewModel: PaintingDetailViewModel? = null

    fun setPaintingViewModel(viewModel: PaintingDetailViewModel) {
        this.viewModel = viewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val info = context.text(null, 15f).apply { setPadding(context.dp(16), context.dp(12), context.dp(16), context.dp(12)) }
        // Joins the name, then painter and age joined by a dot, then quality and content, with
        // blank lines between. Null and empty parts drop out, so a name "A" with only an age
        // "Tang" gives "A\n\nTang".
        viewModel?.paintingDetail?.observe(viewLifecycleOwner) { p ->
            info.text = listOfNotNull(p.opusName, listOfNotNull(p.opusAuthor, p.opusTime).joinToString(" · "), p.opusQuality, p.opusContent)
                .filter { it.isNotEmpty() }.joinToString("\n\n")
        }
        // The text sits in a scroll view so long study texts fit the sheet's fixed height.
        return androidx.core.widget.NestedScrollView(context).apply { addView(info) }
    }
}

/** The comments or the praises ([PostDetailTabType]) of the painting's post. */
class PaintingDetailCommentAndPraiseFragment : Fragment() {
    private var viewModel: PostDetailViewModel? = null
    /**
     * The tab type is stored by ordinal, and a missing argument falls back to the first enum
     * value.
     */
    private val type by lazy { PostDetailTabType.values()[arguments?.getInt("bundleData") ?: 0] }

    fun setPostDetailViewModel(viewModel: PostDetailViewModel) {
        this.viewModel = viewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val adapter = TextRowAdapter()
        val vm = viewModel
        // Comments need both a view model and the comment type. Any other type lists praises, and
        // a null view model shows nothing.
        if (vm != null && type == PostDetailTabType.TYPE_COMMENT) {
            // Each comment becomes one row: nickname and content, then each reply on its own
            // indented line, with the reply marker and target name only when the reply answers
            // someone. An empty list shows one placeholder row.
            vm.commentList.observe(viewLifecycleOwner) { list ->
                adapter.rows = list.map { c ->
                    "${c.nickName.orEmpty()}：${c.content.orEmpty()}" + c.replyList.orEmpty().joinToString("") {
                        "\n    ${it.replyNickName.orEmpty()}${it.toNickName?.let { n -> " 回复 $n" } ?: ""}：${it.replyContent.orEmpty()}"
                    }
                }.ifEmpty { listOf("还没有评论，快来抢沙发吧") }
            }
        } else vm?.praiseList?.observe(viewLifecycleOwner) { list ->
            adapter.rows = list.map { "${it.thumNickName.orEmpty()} 赞了作品" }.ifEmpty { listOf("还没有人点赞") }
        }
        return RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
    }

    companion object {
        /**
         * The type travels as its ordinal so the fragment can read it back after re-creation.
         */
        fun newInstance(type: PostDetailTabType) = PaintingDetailCommentAndPraiseFragment().apply {
            arguments = Bundle().apply { putInt("bundleData", type.ordinal) }
        }
    }
}

/** Rows of plain text. */
internal class TextRowAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Every assignment redraws all rows.
     */
    var rows: List<String> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val row = context.text(null).apply { setPadding(context.dp(16), context.dp(10), context.dp(16), context.dp(10)) }
        // A bare ViewHolder is enough because the row view is the TextView itself, which
        // onBindViewHolder casts back.
        return object : RecyclerView.ViewHolder(row) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = rows[position]
    }

    override fun getItemCount() = rows.size
}

/** Students' copies of the painting, and the way to hand in one's own. */
class PaintingDetailCopyFragment : Fragment() {
    /**
     * This tab has its own view model keyed to the fragment, so it works without the sheet passing
     * one in.
     */
    private val copies: PaintingDetailMateCopyViewModel by viewModels { ViewModelFactories.createFactory(this) }
    /**
     * Set by the sheet and run by the copy button. It is null after re-creation, so the button
     * then does nothing.
     */
    var onCopy: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val adapter = TextRowAdapter()
        // The opus id is set before the first loadPage call, and is 0 when there is no argument.
        copies.opusId = arguments?.getInt("bundleData") ?: 0
        copies.posts.observe(viewLifecycleOwner) { list ->
            adapter.rows = list.map { "${it.nickName}：${it.content.ifEmpty { "临摹作品" }}（${it.picUrls.size}张图）" }.ifEmpty { listOf("还没有人临摹，来做第一个吧") }
        }
        copies.loadPage()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context)
                this.adapter = adapter
            }, LinearLayout.LayoutParams(-1, 0, 1f))
            addView(context.text("我也要临摹", 15f, "#FFFFFF").apply {
                gravity = Gravity.CENTER
                setBackgroundColor(Color.parseColor("#FF9335"))
                setOnClickListener { onCopy?.invoke() }
            }, LinearLayout.LayoutParams(-1, context.dp(44)))
        }
    }

    companion object {
        fun newInstance(opusId: Int) = PaintingDetailCopyFragment().apply { arguments = Bundle().apply { putInt("bundleData", opusId) } }
    }
}

/**
 * The painting's details, comments, praises and copies (tabs 0 to 3) in one sheet, with a comment
 * input and the download button.
 */
class PaintingDetailInfoDialog : BottomSheetDialogFragment() {
    fun interface OnDownloadClickListener {
        fun onClick()
    }

    /**
     * The three view models and both callbacks are set only by newInstance.
     */
    private lateinit var paintingViewModel: NewPaintingDetailFragmentViewModel
    private lateinit var commentViewModel: PostDetailViewModel
    private lateinit var praiseViewModel: PostDetailViewModel
    private var downloadListener: OnDownloadClickListener? = null
    private var onCopy: (() -> Unit)? = null
    /**
     * The tab to open. It is kept so showPage works before the view exists, and onCreateView
     * applies it.
     */
    private var page = 0
    /**
     * Cleared in onDestroyView so the sheet doesn't keep a destroyed view.
     */
    private var pager: ViewPager? = null

    /** Opens on tab [index] (0 details, 1 comments, 2 praises, 3 copies). */
    fun showPage(index: Int) {
        // Out-of-range tabs are clamped: 7 opens copies and -1 opens details. Without a view, only
        // page is stored.
        page = index.coerceIn(0, 3)
        pager?.currentItem = page
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // A system-re-created sheet has no view models, since only newInstance sets them. It
        // closes itself and returns an empty view rather than touch the unset fields.
        if (!::paintingViewModel.isInitialized) {
            dismissAllowingStateLoss()
            return View(context)
        }
        val titles = listOf("详情", "评论", "赞", "临摹")
        val tabs = LinearLayout(context)
        // A generated id lets the child FragmentStatePagerAdapter put its pages into this pager.
        val viewPager = ViewPager(context).apply { id = View.generateViewId() }
        pager = viewPager
        viewPager.adapter = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = 4
            // Pages are built on demand. The copies tab reads the painting's opus id at that
            // moment, and gets 0 if the painting hasn't loaded.
            override fun getItem(position: Int): Fragment = when (position) {
                0 -> PaintingDetailInfoFragment().also { it.setPaintingViewModel(paintingViewModel) }
                1 -> PaintingDetailCommentAndPraiseFragment.newInstance(PostDetailTabType.TYPE_COMMENT).also { it.setPostDetailViewModel(commentViewModel) }
                2 -> PaintingDetailCommentAndPraiseFragment.newInstance(PostDetailTabType.TYPE_PRAISE).also { it.setPostDetailViewModel(praiseViewModel) }
                else -> PaintingDetailCopyFragment.newInstance(paintingViewModel.getPaintingData().value?.opusId ?: 0).also { it.onCopy = onCopy }
            }
        }
        // Each label adds itself to the tab row and moves the pager to its tab. The list keeps the
        // labels for recoloring.
        val labels = titles.mapIndexed { i, t ->
            context.text(t, 15f).apply {
                gravity = Gravity.CENTER
                setOnClickListener { viewPager.currentItem = i }
                tabs.addView(this, LinearLayout.LayoutParams(0, context.dp(44), 1f))
            }
        }
        // Colors the selected tab orange and the others dark grey.
        fun select(i: Int) = labels.forEachIndexed { j, l -> l.setTextColor(Color.parseColor(if (i == j) "#FF9335" else "#333333")) }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = select(position)
        })
        // The close button takes a fixed 44 dp square at the end of the tab row.
        tabs.addView(context.text("✕", 16f, "#999999").apply {
            gravity = Gravity.CENTER
            setOnClickListener { dismissAllowingStateLoss() }
        }, LinearLayout.LayoutParams(context.dp(44), context.dp(44)))
        val input = EditText(context).apply { hint = "说点什么吧"; textSize = 14f }
        val bar = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(context.dp(12), 0, context.dp(12), 0)
            addView(input, LinearLayout.LayoutParams(0, -2, 1f))
            addView(context.text("发送", 14f, "#FF9335").apply {
                setPadding(context.dp(12), 0, context.dp(12), 0)
                // Sending needs a login and 1 to 300 characters after trimming. Blank input does
                // nothing, and 301 characters shows the too-long toast.
                setOnClickListener {
                    val text = input.text.toString().trim()
                    when {
                        !BrandManager.getInstance().isLogin() -> ToastUtils2.showToast(context, "请先登录")
                        text.isEmpty() -> Unit
                        text.length > 300 -> ToastUtils2.showShort(context, "字数超出范围")
                        else -> commentViewModel.sendComment(text)
                    }
                }
            })
            // The download button only calls the listener; the sheet saves nothing itself.
            addView(context.text("下载", 14f).apply { setOnClickListener { downloadListener?.onClick() } })
        }
        // On a successful send, the input is cleared and the painting's comment count goes up by
        // one locally, without a reload.
        commentViewModel.sendCommentResult.observe(viewLifecycleOwner) {
            if (it == true) {
                input.setText("")
                paintingViewModel.commentCount.value = (paintingViewModel.commentCount.value ?: 0) + 1
            }
        }
        // Applies a tab chosen through showPage. select is called directly because setting the
        // item the pager already shows fires no selection event.
        viewPager.currentItem = page
        select(page)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(tabs)
            // The pager has a fixed 360 dp height inside the sheet.
            addView(viewPager, LinearLayout.LayoutParams(-1, context.dp(360)))
            addView(bar, LinearLayout.LayoutParams(-1, context.dp(52)))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        pager = null
    }

    companion object {
        fun newInstance(
            paintingViewModel: NewPaintingDetailFragmentViewModel,
            commentViewModel: PostDetailViewModel,
            praiseViewModel: PostDetailViewModel,
            downloadListener: OnDownloadClickListener,
            onCopy: () -> Unit
        ) = PaintingDetailInfoDialog().also {
            it.paintingViewModel = paintingViewModel
            it.commentViewModel = commentViewModel
            it.praiseViewModel = praiseViewModel
            it.downloadListener = downloadListener
            it.onCopy = onCopy
        }
    }
}

/**
 * Tells a viewer without painting VIP and without download credits what downloads cost, with the
 * way to the VIP page ([onBuy]).
 */
class PaintingVipBalanceDialog : DialogFragment() {
    /**
     * Set by newInstance. After re-creation it is null, and the credit count shows 0.
     */
    private var viewModel: PaintingDetailViewModel? = null
    private var onBuy: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val pad = context.dp(20)
        // The credits are read once when the view is built, so later changes don't update the
        // text. It shows 0 without VIP data.
        val credits = viewModel?.getVipData()?.value?.rewardNumber ?: 0
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(pad, pad, pad, pad)
            addView(context.text("下载高清作品", 17f).apply { gravity = Gravity.CENTER })
            addView(context.text("您的免费下载次数：$credits 次\n开通会员即可无限下载高清、超清作品", 14f, "#666666").apply {
                setPadding(0, pad / 2, 0, pad)
            })
            addView(context.text("开通会员", 15f, "#FFFFFF").apply {
                gravity = Gravity.CENTER
                setBackgroundColor(Color.parseColor("#FF9335"))
                // Dismisses before running onBuy so the dialog is closed when the buy action
                // starts.
                setOnClickListener {
                    dismissAllowingStateLoss()
                    onBuy?.invoke()
                }
            }, LinearLayout.LayoutParams(-1, context.dp(44)))
            addView(context.text("再想想", 14f, "#999999").apply {
                gravity = Gravity.CENTER
                setOnClickListener { dismissAllowingStateLoss() }
            }, LinearLayout.LayoutParams(-1, context.dp(40)))
        }
    }

    companion object {
        fun newInstance(viewModel: PaintingDetailViewModel, onBuy: () -> Unit) = PaintingVipBalanceDialog().also {
            it.viewModel = viewModel
            it.onBuy = onBuy
        }
    }
}

/** Shown while a copy of the painting is being posted. */
class PictureCreateTopicDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Back and outside taps can't close it, so whoever shows it must dismiss it.
        isCancelable = false
        val context = requireContext()
        return LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(context.dp(24), context.dp(24), context.dp(24), context.dp(24))
            addView(ProgressBar(context))
            addView(context.text("作品发布中…").apply { setPadding(context.dp(12), 0, 0, 0) })
        }
    }
}

/** The study labels of a painting (content, quality) in a row. */
class PaintingDetailLabelAdapter(private val context: Context, private val labels: List<String>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Labels wrap their text on a pale background and sit 8 dp apart by an end margin.
        val label = context.text(null, 12f, "#B07A2A").apply {
            setBackgroundColor(Color.parseColor("#FFF6E5"))
            setPadding(context.dp(8), context.dp(2), context.dp(8), context.dp(2))
            layoutParams = RecyclerView.LayoutParams(-2, -2).apply { marginEnd = context.dp(8) }
        }
        return object : RecyclerView.ViewHolder(label) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = labels[position]
    }

    override fun getItemCount() = labels.size
}

/** The preview pictures of a painting, one page each; a tap shows them full screen. */
class PaintingImagePagerAdapter(
    fm: FragmentManager,
    @Suppress("UNUSED_PARAMETER") viewModel: NewPaintingDetailViewModel,
    urls: List<String>?
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Blank URLs are dropped first, so the count and positions refer to the filtered list.
     */
    private val urls = urls.orEmpty().filter { it.isNotBlank() }

    override fun getCount() = urls.size

    /**
     * Each page gets the whole filtered list plus its own position, so a tap opens the full-screen
     * preview at that picture.
     */
    override fun getItem(position: Int): Fragment = PaintingImageFragment.newInstance(ArrayList(urls), position)

    /** One picture. */
    class PaintingImageFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            // Reads back what newInstance stored. A missing position gives the first picture, and
            // an out-of-range one loads null.
            val urls = arguments?.getStringArrayList("bundleData").orEmpty()
            val position = arguments?.getInt("bundleDataExt") ?: 0
            return ImageView(requireContext()).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                Glide.with(this).load(urls.getOrNull(position)).into(this)
                setOnClickListener {
                    // Saving is switched off in the full-screen preview.
                    startActivity(PhotoPreviewActivity.createIntent(requireContext(), urls.map { ImageBean(url = it) }, position, isEnableSave = false))
                }
            }
        }

        companion object {
            fun newInstance(urls: ArrayList<String>, position: Int) = PaintingImageFragment().apply {
                arguments = Bundle().apply {
                    putStringArrayList("bundleData", urls)
                    putInt("bundleDataExt", position)
                }
            }
        }
    }
}

/** Marks thumbnail [index] when the pager shows its page. */
internal class ThumbnailObserver(private val index: Int, private val binding: AdapterPaintingThumbBinding) {
    /**
     * Called with the pager's current page. The matching thumbnail is selected and opaque, and the
     * others are half transparent; index 2 gives alpha 1 on page 2 and 0.5 on page 3.
     */
    operator fun invoke(page: Int) {
        binding.root.isSelected = page == index
        binding.root.alpha = if (page == index) 1f else 0.5f
    }
}
