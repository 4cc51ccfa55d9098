/*
 * Shows one painting's detail page, looked up by an integer key in an activity-wide painting view
 * model, with a loading state until that LiveData has a value. Each value is pushed into this
 * fragment's own view model and the two comment/praise view models, then the name, author/time
 * line, labels, image pager and thumbnail strip are refilled. Count and praised LiveData drive the
 * bottom buttons; detail, comment and copy reuse one info dialog opened at different tabs.
 * Download choices pass recommendation, download-credit and VIP checks before writing URL lists
 * back into the activity view model. An image picked from the info dialog goes through a topic
 * dialog to a compressed upload, whose success bumps the copy count locally.
 */
package com.zenvetia.calligraphy.ui.bbs.painting

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import bbs.R as BbsR
import account.BrandManager
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.list.listItems
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zenvetia.calligraphy.base.AppComponentProvider
import com.zenvetia.calligraphy.base.BaseNeedLoginFragment
import com.zenvetia.calligraphy.base.GlideImageLoader
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.calligraphy.ui.bbs.painting.frame.ImageShareTopicDialog
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailTabType
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailViewModel
import com.zenvetia.calligraphy.ui.bbs.send.SendPostViewModel
import com.zenvetia.calligraphy.ui.bbs.send.bean.ImageBean
import com.zenvetia.calligraphy.ui.bbs.send.bean.SendCacheBean
import com.zenvetia.calligraphy.ui.bbs.send.bean.SkuBean
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.base.CommonDialog
import com.zenvetia.calligraphy.utils.DialogUtils
import com.zenvetia.calligraphy.utils.ImageCompressor
import com.zenvetia.calligraphy.ui.bbs.postdetail.LoginNavigationClickListener
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.KotlinExt
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.module.bbs.databinding.AdapterPaintingThumbBinding
import com.zenvetia.module.bbs.databinding.FragmentPaintingPageBinding
import core.R as CoreR
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Requires a logged-in base fragment; every action that changes data also re-checks login itself
 * and shows a login prompt instead.
 */
class PaintingDetailFragment : BaseNeedLoginFragment() {
    companion object{
        /**
         * The key is stored under "bundleDataExt" and read back lazily by dataExt, where it
         * selects which painting the shared activity view model returns.
         */
        fun  newInstance(key:Int): PaintingDetailFragment {
            val fragment = PaintingDetailFragment()
            val bundle = Bundle()
            bundle.putInt("bundleDataExt",key)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Scoped to this fragment, so each detail page keeps its own painting data, counts, praise
     * state and VIP data.
     */
    private val fragmentViewModel: NewPaintingDetailFragmentViewModel by viewModels {
        ViewModelFactories.createFactory(this)
    }
    /**
     * Built directly as field initializers rather than through a ViewModel store, so these live
     * exactly as long as this fragment instance; each is fixed to one tab type here and gets its
     * task id in the painting observer.
     */
    private val commentViewModel = PostDetailViewModel(AppComponentProvider.getInstance().getBbsRepository()).apply{
        getTabType().value = PostDetailTabType.TYPE_COMMENT
    }
    private val praiseViewModel = PostDetailViewModel(AppComponentProvider.getInstance().getBbsRepository()).apply{
        getTabType().value = PostDetailTabType.TYPE_PRAISE
    }
    private val sendPostViewModel: SendPostViewModel by viewModels()
    /**
     * Shared across the activity: it holds the painting LiveData per key, the preview and origin
     * download lists, the remaining download count and the consume flag that other code observes.
     */
    private val paintingViewModel: NewPaintingDetailViewModel by activityViewModels {
        ViewModelFactories.createFactory(this)
    }
    /**
     * Falls back to 0 when the fragment has no arguments; getInt also returns 0 when the key is
     * missing.
     */
    private val dataExt: Int by lazy {
        arguments?.getInt("bundleDataExt") ?: 0
    }

    // Number of preview images shown in the pager
    private var pageCount = 1
    /**
     * Current pager position, starting at 0; every thumbnail observes it, and the share dialogs
     * read it to choose which preview image to use.
     */
    private val currentPage = MutableLiveData(0)

    /**
     * Created once and reused for every picked image; its input is cleared after a successful
     * upload.
     */
    private val shareTopicDialog: ImageShareTopicDialog by lazy {
        val dialog = ImageShareTopicDialog()
        dialog.showBbsMark(false)
        dialog.typeId = 1
        dialog
    }
    /**
     * Shown while a post is being sent; sendTopicPost does nothing while it is showing, so a
     * second send cannot start on top of the first.
     */
    val topicDialog: DialogFragment by lazy {
        PictureCreateTopicDialog()
    }
    /**
     * Together these make onPaintingShown run whichever comes first: if data is already there at
     * resume, onResume calls it; if data arrives after resume, the painting observer calls it once
     * and sets dataLoaded.
     */
    private var resumed = false
    private var dataLoaded = false

    /**
     * Built on first use and kept, so the comment and praise state inside it survives between
     * openings.
     */
    private var infoDialog : PaintingDetailInfoDialog? = null

    /**
     * Builds the dialog once, wiring its download button to this page's download button (so the
     * same login check and menu apply) and its trailing lambda to the pick-image flow; every call
     * only switches the tab via showPage, and the caller then shows it. Tabs used here: 0 detail,
     * 1 comment, 3 copy.
     */
    private fun showInfoDialog(tabIndex: Int): PaintingDetailInfoDialog {
        if (infoDialog == null){
            infoDialog = PaintingDetailInfoDialog.newInstance(fragmentViewModel, commentViewModel, praiseViewModel, object  : PaintingDetailInfoDialog.OnDownloadClickListener {
                override fun onClick() {
                    binding.btnDownload.performClick()
                }
            }){
                // Picking an image needs a login; without one a prompt with a login button is
                // shown instead.
                if (!BrandManager.getInstance().isLogin()) {
                    val ctx =requireContext()
                    // No dialog is shown when the host activity is already finishing.
                    if (!(ctx is Activity && ctx.isFinishing)){
                        CommonDialog.Builder(ctx)
                            .setTitle(CoreR.string.core_warm_prompt)
                            .setMessage(CoreR.string.core_no_permission_prompt)
                            .setNegativeText(CoreR.string.recent_watch_right_cancel)
                            .setPositiveText(CoreR.string.core_login)
                            .setPositiveClickListener(LoginNavigationClickListener(0, ctx))
                            .build().show()
                    }
                }else{
                    pickImage()
                }
            }
            // Not cancelable, so it closes only through its own controls.
            infoDialog?.setCancelable(false)
        }
        infoDialog?.showPage(tabIndex)
        return infoDialog!!
    }

    lateinit var binding: FragmentPaintingPageBinding
    /**
     * Assigned in setupView, which must run before bindData observes it.
     */
    lateinit var painting: MutableLiveData<PaintingDetailDataObject>
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPaintingPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Called on every resume, even before any painting data exists.
        fragmentViewModel.onPageResumed()
        if (fragmentViewModel.getPaintingData().value != null){
            fragmentViewModel.onPaintingShown()
            dataLoaded = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupView must run first: it assigns painting, which bindData then observes.
        setupView()
        bindData()
    }

    private fun setupView() {
        // Gets the LiveData for this key from the activity view model; it may still be empty while
        // loading.
        painting = paintingViewModel.getPainting(dataExt)
        binding.rvLabels.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // The loading state is cleared by the first emission of the painting observer.
        if (painting.value == null){
            showLoading()
        }
    }

    private fun bindData() {
        ViewModelFactories.bindViewModel(this, fragmentViewModel)
        // Only a VIP result changes the tip: it is hidden, posted to the view's queue; a non-VIP
        // result leaves it as it is.
        fragmentViewModel.getVipData().observe(viewLifecycleOwner){ it: PaintingVipDataObject ->
            if(it.isVip == true){
                binding.vipTip.post {
                    binding.vipTip.visibility = View.GONE
                }
            }
        }
        fragmentViewModel.getCommentCount().observe(viewLifecycleOwner){
            // A count of zero shows the word label instead of a number; for example 0 shows "评论"
            // and 12 shows "12".
            binding.tvComment.text = if(it > 0) it.toString() else "评论"
        }
        fragmentViewModel.getPraiseCount().observe(viewLifecycleOwner){
            binding.tvPraise.text = if (it > 0) it.toString() else "赞"

        }
        fragmentViewModel.getCopyCount().observe(viewLifecycleOwner){
            // A null copy count is shown as 0.
            binding.tvCopy.text = (it ?: 0).toString()
        }

        fragmentViewModel.getPraised().observe(viewLifecycleOwner){
            // The top drawable shows praised or not praised; the text keeps showing the count.
            binding.tvPraise.setCompoundDrawablesWithIntrinsicBounds(0, if (it) BbsR.drawable.fragment_painting_page_icon_praise else BbsR.drawable.fragment_painting_page_icon_notpraise, 0, 0)
        }

        // Toggles praise: the current praised value picks thumb-up or thumb-down, using task id 0
        // when no painting is loaded yet.
        binding.tvPraise.setOnClickListener {
            if (!BrandManager.getInstance().isLogin()) {
                val ctx =requireContext()
                if (!(ctx is Activity && ctx.isFinishing)){
                    CommonDialog.Builder(ctx)
                        .setTitle(CoreR.string.core_warm_prompt)
                        .setMessage(CoreR.string.core_no_permission_prompt)
                        .setNegativeText(CoreR.string.recent_watch_right_cancel)
                        .setPositiveText(CoreR.string.core_login)
                        .setPositiveClickListener(LoginNavigationClickListener(0, ctx))
                        .build().show()
                }
                return@setOnClickListener
            }
            val praise = fragmentViewModel.getPraised().value == true
            if (!praise){
                val model = fragmentViewModel
                val taskId = painting.value?.taskId ?: 0
                // Launched in the fragment view model's scope rather than the view's, so the
                // request is not tied to this view's lifecycle.
                model.viewModelScope.launch {
                    model.thumbUpCoroutine(taskId)
                }
            }else{
                val model = fragmentViewModel
                val taskId = painting.value?.taskId ?: 0
                model.viewModelScope.launch {
                    model.thumbDownCoroutine(taskId)
                }
            }
            // Tracked on every logged-in tap, in either direction; with no painting data the id is
            // sent as the text "null".
            EventTracker.track("click_thumbup", "pic_detail_page", fragmentViewModel.getPaintingData().value?.opusId.toString())
        }

        // Each new painting value resets the loading state, shares the data and task id with the
        // other view models, and rebuilds the labels, text and images.
        painting.observe(viewLifecycleOwner){
            dismissLoading()
            fragmentViewModel.setPaintingData(it)
            // Task id 0 is used when the painting has none.
            commentViewModel.setTaskId(it.taskId ?: 0)
            praiseViewModel.setTaskId(it.taskId ?: 0)
            binding.tvName.text = it.opusName
            setupHint()
            setupText()
            setupImage()
            // Covers data that arrives after onResume; if the data was already there at resume,
            // onResume has called this instead.
            if (resumed && !dataLoaded){
                fragmentViewModel.onPaintingShown()
                dataLoaded = true
            }
        }

        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Setting this lets each thumbnail's observer update itself and sets the image the
                // share dialogs will use.
                currentPage.value = position
                // The index is shown one-based; for example position 2 of five pages shows "3/5".
                binding.tvPageIndex.text = "${position + 1}/$pageCount"
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        binding.btnDownload.setOnClickListener {
            if (!BrandManager.getInstance().isLogin()) {
                val ctx =requireContext()
                if (!(ctx is Activity && ctx.isFinishing)){
                    CommonDialog.Builder(ctx)
                        .setTitle(CoreR.string.core_warm_prompt)
                        .setMessage(CoreR.string.core_no_permission_prompt)
                        .setNegativeText(CoreR.string.recent_watch_right_cancel)
                        .setPositiveText(CoreR.string.core_login)
                        .setPositiveClickListener(LoginNavigationClickListener(0, ctx))
                        .build().show()
                }
                return@setOnClickListener
            }
            // Reached only when logged in; the menu opens only once VIP data has loaded.
            showDownloadOptions()
        }

        binding.tvComment.setOnClickListener {
            // Tab 1 of the shared info dialog.
            showInfoDialog(1).show(childFragmentManager, "PaintingDetailInfoDialog")
            EventTracker.track("click_comment", "pic_detail_page", fragmentViewModel.getPaintingData().value?.opusId.toString())
        }

        binding.tvDetail.setOnClickListener {
            // Tab 0 of the shared info dialog.
            showInfoDialog(0).show(childFragmentManager, "PaintingDetailInfoDialog")
            EventTracker.track("click_detail_study", "pic_detail_page", fragmentViewModel.getPaintingData().value?.opusId.toString())
        }

        binding.tvCopy.setOnClickListener {
            // Tab 3 of the shared info dialog.
            showInfoDialog(3).show(childFragmentManager, "PaintingDetailInfoDialog")
            EventTracker.track("click_copy", "pic_detail_page", fragmentViewModel.getPaintingData().value?.opusId.toString())
        }

        binding.tvShare.setOnClickListener {
            // Share does nothing, not even tracking, until painting data has loaded.
            fragmentViewModel.getPaintingData().value?.also {
                showSharePosterChoice()
                EventTracker.track("click_copy_pic_share", "pic_detail_page", it.opusId.toString())
            }
        }

        sendPostViewModel.sendFinished.observe(viewLifecycleOwner){
            // Fires when sending ends, whether or not the upload worked, so the topic dialog never
            // stays open.
            topicDialog.dismissAllowingStateLoss()
        }


        // Runs on a successful upload only.
        sendPostViewModel.postSendResult().observe(viewLifecycleOwner){
            ToastUtils2.showToast(context, "上传成功")
            // The copy count is raised locally without a reload; for example 4 becomes 5.
            fragmentViewModel.getCopyCount().value = (fragmentViewModel.getCopyCount().value ?: 0) + 1
            shareTopicDialog.clearInput()
            if (DialogUtils.isShowing(topicDialog)) {
                topicDialog.dismiss()
                topicDialog.dismissAllowingStateLoss()
            }
            if (DialogUtils.isShowing(shareTopicDialog)) {
                shareTopicDialog.dismiss()
                shareTopicDialog.dismissAllowingStateLoss()
            }
        }

    }

    /**
     * Inflates with attach set to true, so thumbnails appear in the order this is called; each one
     * observes currentPage for its own index, and a tap moves the pager to that index.
     */
    private fun addThumbnail(index: Int, url: String) {
        val thumbBinding = AdapterPaintingThumbBinding.inflate(layoutInflater, binding.llThumbnails, true)
        Glide.with(thumbBinding.ivThumb)
            .load(url)
            .centerCrop()
            .into(thumbBinding.ivThumb)
        val onPageChanged = ThumbnailObserver(index, thumbBinding)
        // Bound to the view lifecycle, so these observers are removed with the view.
        currentPage.observe(viewLifecycleOwner) { onPageChanged(it) }
        thumbBinding.root.setOnClickListener {
            binding.viewPager.setCurrentItem(index)
        }
    }


    /**
     * Joins the author and time, each followed by a space and each skipped when null or empty; for
     * example author "A" with no time gives "A ", and neither hides the line.
     */
    private fun setupText() {
        painting.value?.also {
            var text = ""
            if (!it.opusAuthor.isNullOrEmpty()) {
                text += it.opusAuthor + " "
            }
            if (!it.opusTime.isNullOrEmpty()) {
                text += it.opusTime + " "
            }
            if (text.isEmpty()) {
                binding.tvAuthorTime.visibility = View.GONE
            } else {
                binding.tvAuthorTime.visibility = View.VISIBLE
                binding.tvAuthorTime.text = text
            }
        }
    }

    /**
     * Content comes first, then quality; only nulls are skipped, so an empty string still becomes
     * a label. With neither, the label row is hidden.
     */
    private fun setupHint() {
        val list = ArrayList<String>()
        painting.value?.also {
            it.opusContent?.also { list.add(it) }
        }
        painting.value?.also {
            it.opusQuality?.also { list.add(it) }
        }
        if (list.isEmpty()) {
            binding.rvLabels.visibility = View.GONE
        } else {
            binding.rvLabels.visibility = View.VISIBLE
            binding.rvLabels.adapter = PaintingDetailLabelAdapter(requireContext(), list)
        }
    }

    /**
     * The pager gets the comma-split preview URLs, or null when there is no preview URL.
     */
    private fun setupImage() {
        binding.viewPager.adapter =
            PaintingImagePagerAdapter(
                childFragmentManager,
                paintingViewModel,
                painting.value?.previewImageUrl?.split(",")
            )

        val list = ArrayList(painting.value?.previewImageUrl?.split(",")?.toList() ?: emptyList())
        // Thumbnails and the page index appear only for two or more images; for example "a,b,c"
        // gives three thumbnails and "1/3". An empty URL string splits into one element and so
        // counts as a single image.
        if (list.isEmpty() || list.size == 1) {
            binding.llThumbnails.visibility = View.GONE
            binding.tvPageIndex.visibility = View.GONE
        } else {
            // pageCount changes only in this branch, so with a single image it keeps its earlier
            // value.
            pageCount = list.size
            binding.tvPageIndex.text = "1/$pageCount"
            binding.llThumbnails.visibility = View.VISIBLE
            list.forEachIndexed { i, it ->
                addThumbnail(i, it)
            }
        }
    }


    private fun showVipBalanceDialog(){
        // The dialog's callback opens the VIP purchase page.
        val dialog = PaintingVipBalanceDialog.newInstance(fragmentViewModel) {
            openBuyVip()
        }
        dialog.show(childFragmentManager, "PaintingVipBalanceDialog")
    }

    private fun openBuyVip() {
        // Passes 15 under "bundleData" to the purchase route, then tracks the tap with the
        // painting's task id, or 0 when there is none.
        ARouter.getInstance().build("/dailylogic/BuyVipActivity").withInt("bundleData", 15).navigation(requireContext())
        EventTracker.track("click_credit_memeber", "pic_detail_page", (painting.value?.taskId ?: 0).toString())
    }

    private fun showDownloadOptions() {
        // Without VIP data nothing happens, not even tracking. The line drawing entry is added
        // only when the painting has a line drawing URL, and cancel is always last.
        fragmentViewModel.getVipData().value?.also { vipData ->
            val list = arrayListOf(
                "高清图（适用于屏保）", "超清图（适用于临摹）"
            )
            fragmentViewModel.getPaintingData().value?.also {
                if (!it.lineDrawingUrl.isNullOrEmpty()) {
                    list.add("白描图")
                }
            }
            list.add("取消")
            val dialog = MaterialDialog(requireContext(), BottomSheet(LayoutMode.WRAP_CONTENT))
            // The handler matches on the label text, so a changed label must be changed in both
            // the list and these branches.
            dialog.listItems(items = list) { itemDialog, _, text ->
                when (text) {
                    "高清图（适用于屏保）" -> {
                        EventTracker.track("click_download_wallpaper", "pic_detail_page", (painting.value?.taskId ?: 0).toString())
                        // With a line drawing present, the first preview image is left out of the download
                        val urls : List<String>? = painting.value?.let{
                            if(!it.lineDrawingUrl.isNullOrEmpty()){
                                it.previewImageUrl?.split(",")?.drop(1)
                            }else{
                                it.previewImageUrl?.split(",")
                            }
                        }
                        val listDown = ArrayList(urls.orEmpty())

                        // Checks run in this order: a recommended painting downloads at once, then
                        // a positive download count asks to use one, then a VIP downloads
                        // directly, and anyone else sees the VIP balance dialog.
                        if (painting.value?.isRecommend == true)
                        {
                            // Writing the list into the activity view model is what starts the
                            // download in its observers.
                            paintingViewModel.getPreviewDownloadList().value = listDown
                            return@listItems
                        }
                        // A null count is treated as 0, so the prompt appears only for one or more
                        // downloads left.
                        if ((paintingViewModel.getDownloadTimes().value ?: 0) > 0) {
                            showConsumeDialog(paintingViewModel.getDownloadTimes().value ?: 0) {
                                paintingViewModel.getPreviewDownloadList().value = listDown
                            }
                            return@listItems
                        }
                        if (vipData.isVip == true) {
                            paintingViewModel.getPreviewDownloadList().value = listDown
                        } else {
                            showVipBalanceDialog()
                        }
                    }
                    "超清图（适用于临摹）" -> {
                        EventTracker.track("click_download_copy", "pic_detail_page", (painting.value?.taskId ?: 0).toString())
                        // Original URLs come from the VIP data, not the painting, and go to the
                        // origin list; it follows the same order of checks as the first entry.
                        val listDown = ArrayList(vipData.originImageUrl?.split(",").orEmpty())

                        if (painting.value?.isRecommend == true)
                        {
                            paintingViewModel.getOriginDownloadList().value = listDown
                            return@listItems
                        }
                        if ((paintingViewModel.getDownloadTimes().value ?: 0) > 0) {
                            showConsumeDialog(paintingViewModel.getDownloadTimes().value ?: 0) {
                                paintingViewModel.getOriginDownloadList().value = listDown
                            }
                            return@listItems
                        }
                        if(vipData.isVip != true){
                            showVipBalanceDialog()
                            return@listItems
                        }
                        paintingViewModel.getOriginDownloadList().value = listDown
                    }
                    "白描图" -> {
                        EventTracker.track("click_download_line", "pic_detail_page", (painting.value?.taskId ?: 0).toString())
                        // The URLs are read from the VIP data, while whether this entry is shown
                        // was decided by the painting data's line drawing URL.
                        val listDown = ArrayList(fragmentViewModel.getVipData().value?.lineDrawingUrl?.split(",").orEmpty())

                        if (painting.value?.isRecommend == true)
                        {
                            paintingViewModel.getOriginDownloadList().value = listDown
                            return@listItems
                        }
                        if ((paintingViewModel.getDownloadTimes().value ?: 0) > 0) {
                            showConsumeDialog(paintingViewModel.getDownloadTimes().value ?: 0) {
                                paintingViewModel.getOriginDownloadList().value = listDown
                            }
                            return@listItems
                        }
                        if(vipData.isVip != true){
                            showVipBalanceDialog()
                            return@listItems
                        }

                        paintingViewModel.getOriginDownloadList().value = listDown

                    }
                    "取消" -> itemDialog.dismiss()
                }
            }
            dialog.show()
            // Tracked when the menu opens, before any choice.
            EventTracker.track("click_save_pic", "pic_detail_page")
        }
    }

    /**
     * The message shows the current download count; the negative button only closes the dialog, so
     * nothing is downloaded.
     */
    private fun showConsumeDialog(count: Int, onConsume: () -> Unit) {
        val dialog = CommonDialog.Builder(requireContext())
            .setMessage("您累计可下载${count}" +
                    " 次作品，本次下载消耗1次，确定下载吗？")
            .setNegativeText("不消耗")
            .setPositiveText("消耗1次")
            .setPositiveClickListener { _ ->
                paintingViewModel.getConsumeDownload().value = true
                // The consume flag is set before the download list is written, so code watching
                // the flag sees it first.
                onConsume.invoke()
            }.build()
        dialog.setCancelable(true)
        dialog.show()
    }

    fun showSharePosterChoice() {
        // Uses the preview at the current page; for example page 1 of "a,b" shares "b". Nothing
        // opens when data is missing or the index is out of range.
        val painting = fragmentViewModel.getPaintingData().value ?: return
        val list = ArrayList(painting.previewImageUrl?.split(",")?.toList() ?: emptyList())
        val data = list.getOrNull(currentPage.value ?: 0)
        if (data != null) {
            PaintingSharePosterChoiceDialog.newInstance(painting, data)
                .show(childFragmentManager, "PaintingSharePosterChoiceDialog")
        }
    }

    /**
     * Same image choice as showSharePosterChoice, but opens the poster dialog directly.
     */
    fun showSharePoster() {
        val painting = fragmentViewModel.getPaintingData().value ?: return
        val list = ArrayList(painting.previewImageUrl?.split(",")?.toList() ?: emptyList())
        val data = list.getOrNull(currentPage.value ?: 0)
        if (data != null) {
            PaintingSharePosterDialog.newInstance(painting, data)
                .show(childFragmentManager, "PaintingSharePosterDialog")
        }
    }

    private fun pickImage(){
        // One photo, nothing preselected; the file provider authority is built from the package
        // name plus ".fileprovider".
        EasyPhotos.createAlbum(this,false, false, GlideImageLoader)
            .setFileProviderAuthority(AndroidUtils.getPackageName(requireContext()) + ".fileprovider")
            .setCount(1)
            .setSelectedPhotos(ArrayList())
            .start( object : SelectCallback() {
                override fun onResult(
                    resultPhotos: ArrayList<Photo>?,
                    isOriginal: Boolean
                ) {
                    val path = resultPhotos?.get(0)?.path ?: ""
                    // Each pick replaces the send listener, so the send uses the path from the
                    // latest pick.
                    shareTopicDialog.setOnSendListener { content, cate ->
                        sendTopicPost(content, cate, path)
                    }
                    // Shown with state loss allowed, since the result can arrive around a saved
                    // state.
                    DialogUtils.showAllowStateLoss(shareTopicDialog, childFragmentManager)
                }
                override fun onCancel() {}
            })
    }

    // Compresses the picked image off the main thread before it is uploaded
    suspend fun compressImage(path: String, maxSize: Int): File? = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher; the caller falls back to the original path when this returns
        // null.
        ImageCompressor.Builder(path).build().apply { setTargetSize(maxSize) }.compress()
    }

    private fun sendTopicPost(content: String, cate: SkuBean, imagePath: String) {
        // While the topic dialog is showing, a send is already running and this call does nothing.
        if (!DialogUtils.isShowing(topicDialog)) {
            DialogUtils.safeShow(topicDialog, childFragmentManager)
            // Runs in the fragment's lifecycle scope with a shared exception handler, so the work
            // stops with the fragment.
            lifecycleScope.launch(KotlinExt.exceptionHandler()) {
                // Uses the compressed file when there is one; otherwise the original path is
                // uploaded.
                val compressImagePath = compressImage(imagePath, 2000)?.absolutePath ?: imagePath
                val imageBeans = arrayListOf(ImageBean(filePath = compressImagePath))
                val bean = SendCacheBean(
                    content = content,
                    imgList = imageBeans,
                    skuBean = cate
                )
                // The painting's opus id goes with the post, so it counts among the painting's copies.
                sendPostViewModel.sendPostFromCache(bean, null, null, fragmentViewModel.getPaintingData().value?.opusId)
            }
        }
    }

}
