/*
 * Hosts the screen for composing a post of one of two kinds, a friends-circle post or a check-in
 * post, chosen by the post type in the intent extras. onCreate inflates the view binding,
 * registers a not-exported receiver, wires views and LiveData observers in bindListeners, then
 * fills the form from a draft through restoreFromCache. Media is either a list of images held by
 * imgsAdapter or one video held in selectedVideo, and the visibility of three panels records which
 * mode is active; updateSubmitEnabled and handleFinish both read that visibility. Submitting goes
 * through a confirmation dialog to postViewModel, whose submitResult observer closes the screen,
 * while drafts and the last chosen category are kept in CacheStore under cacheKey.
 */
package com.zenvetia.calligraphy.ui.bbs.send

import analytics.AnalyticsAgent
import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import cache.CacheStore
import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zenvetia.calligraphy.base.AlbumImageEngine
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.calligraphy.base.CommonLoadingDialog
import com.zenvetia.calligraphy.base.CommonDialog
import com.zenvetia.calligraphy.base.GridSpacingItemDecoration
import com.zenvetia.calligraphy.base.appContext
import com.zenvetia.calligraphy.ui.bbs.photopreview.PhotoPreviewActivity
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailActivity
import com.zenvetia.calligraphy.ui.bbs.send.bean.ImageBean
import com.zenvetia.calligraphy.ui.bbs.send.bean.SendCacheBean
import com.zenvetia.calligraphy.ui.bbs.send.bean.SendStationPost
import com.zenvetia.calligraphy.ui.bbs.send.bean.SkuBean
import com.zenvetia.calligraphy.utils.AndroidUtils
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.PermissionHelper
import com.zenvetia.calligraphy.utils.dp2px
import com.zenvetia.calligraphy.utils.getScreenWidth
import com.zenvetia.calligraphy.utils.isDialogShowing
import com.zenvetia.calligraphy.utils.setVisible
import com.zenvetia.calligraphy.utils.showSafely
import com.zenvetia.calligraphy.utils.showText
import com.zenvetia.calligraphy.utils.showToast
import com.zenvetia.module.bbs.databinding.ActSendStationPostBinding
import drawables.R as DrawablesR
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import permission.PermissionChecker
import strings.R as StringsR

@Route(path = "/newbbs/SendStationPostActivity")
class SendStationPostActivity : BaseActivity() {

  companion object {
    /**
     * 打开签到圈子
     */
    fun createIntent(
      context: Context,
      topicId: Int,
      topicName: String,
      resignState: Int = 0,
      punchTimeSec: Long? = null,
      showCheckInGuide: Boolean? = false
    ): Intent {
      // Builds a check-in intent: the topic goes in as a SendCacheBean under bundleDataExt1, the
      // type is always CHECKIN_TYPE and the resign state goes under bundleDataExt5. The punch time
      // and the guide flag are written only when they are non-null. Because showCheckInGuide
      // defaults to false, the flag is written unless a caller passes null explicitly.
      val intent = Intent()
      val bundle = Bundle()
      bundle.putParcelable(
        "bundleDataExt1",
        SendCacheBean(
          topicId = topicId,
          topicName = topicName
        )
      )
      bundle.putString("bundleDataExt4", PostType.CHECKIN_TYPE.name)
      bundle.putInt("bundleDataExt5", resignState)
      // When punchTimeSec is null the key is left out, so extraLong later reads 0 from
      // Bundle.getLong. submitPost then drops that 0 through takeIf and sends a null checkDate.
      if (punchTimeSec != null) {
        bundle.putLong("bundleDataExt6", punchTimeSec)
      }
      if (showCheckInGuide != null) {
        bundle.putBoolean("bundleDataExt7", showCheckInGuide)
      }

      intent.putExtras(bundle)
      intent.setClass(context, SendStationPostActivity::class.java)
      return intent
    }
  }

  /**
   * Set in onCreate and force-unwrapped on every use, so no method below may run before onCreate
   * has inflated it.
   */
  private var binding: ActSendStationPostBinding? = null
  /**
   * One key serves both the full friends-post draft written by handleFinish and the category-only
   * entry written by saveCache.
   */
  val cacheKey = "STATION_SEND_POST_INFO"
  val postViewModel: SendPostViewModel by viewModels()
  val skuCategoryViewModel: SendSkuCategoryViewModel by viewModels()
  val imgsAdapter: SendPostImgsAdapter by lazy {
    SendPostImgsAdapter(
      addTag = true
    )
  }
  val categoryAdapter: StationCategoryAdapter by lazy { StationCategoryAdapter() }
  val loadingDialog: DialogFragment by lazy { CommonLoadingDialog.newInstance(cancelable = false) }

  /**
   * Matches the broadcast action handled by PreviewVideoReceiver; it is used only when the
   * receiver is registered in registerPreviewReceiver.
   */
  private val previewVideoFilter: IntentFilter by lazy {
    IntentFilter(
      "com.huantansheng.easyphotos.PREVIEW_VIDEO_ACTION"
    )
  }
  private val previewVideoReceiver: PreviewVideoReceiver by lazy { PreviewVideoReceiver() }
  private val firstRequestCode = 1
  /**
   * Passed to EasyPhotos.start and matched again in onActivityResult to tell an image pick from a
   * video pick.
   */
  private val imagePickRequestCode = 2
  private val videoPickRequestCode = 3
  /**
   * The single chosen video, or null when none is chosen; other classes may read it, but only this
   * activity assigns it.
   */
  var selectedVideo: ImageBean? = null
    private set

  /**
   * Resolved once, on first access. The bundleDataExt1 extra wins. Otherwise a friends post falls
   * back to the stored draft, and a check-in post builds a bean from the activityId and topicName
   * extras when activityId is above 0. Example: a check-in with no bundleDataExt1 and activityId 7
   * gives SendCacheBean(topicId = 7, topicName). A missing activityId reads as -1, and in that
   * case, or when nothing matches, an empty SendCacheBean is used.
   */
  private val cacheBean: SendCacheBean by lazy {
    var value = intent.extras?.getParcelable<SendCacheBean>("bundleDataExt1")
    if (postType == PostType.FRIENDS_TYPE) {
      if (value == null) {
        value = CacheStore.get(cacheKey, SendCacheBean::class.java)
      }
    } else if (postType == PostType.CHECKIN_TYPE) {
      if (value == null) {
        val activityId = intent.extras?.getInt("activityId", -1) ?: -1
        val topicName = intent.extras?.getString("topicName", "") ?: ""
        if (activityId > 0) {
          value = SendCacheBean(topicId = activityId, topicName = topicName)
        }
      }
    }
    value ?: SendCacheBean()
  }
  /**
   * Bundle.getInt returns 0 for a missing key, so this is 0 whenever extras exist. Only a value
   * above 0 makes a successful submit just set RESULT_OK instead of opening the post detail.
   */
  protected val extraDataId by lazy { intent.extras?.getInt("bundleDataExt") }
  private val extraThirdId by lazy { intent.extras?.getInt("bundleDataExt3") }
  /**
   * A missing extra falls back to FRIENDS_TYPE. A name that is not a PostType constant makes
   * valueOf throw IllegalArgumentException on first access.
   */
  private val postType: PostType by lazy {
    PostType.valueOf(
      intent.extras?.getString(
        "bundleDataExt4",
        PostType.FRIENDS_TYPE.name
      ) ?: PostType.FRIENDS_TYPE.name
    )
  }
  /**
   * The resign state passed by createIntent. It is sent as activityType, and the value 1 picks the
   * resign-success message and analytics event.
   */
  private val extraCount by lazy { intent.extras?.getInt("bundleDataExt5") ?: 0 }
  private val extraLong by lazy { intent.extras?.getLong("bundleDataExt6") }
  /**
   * When true, a check-in screen shows the step-two guide dialog during bindListeners.
   */
  private val extraFlag by lazy { intent.getBooleanExtra("bundleDataExt7", false) }

  /**
   * Registered as a field initializer because launchers must exist before the activity starts. It
   * is used for the photo preview, and its result goes to onActivityResultPickVideo.
   */
  private val pickMediaLauncher =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
      onActivityResultPickVideo(it)
    }

  /**
   * Opens the album for one video of at most 120 seconds. The result returns through
   * onActivityResult under videoPickRequestCode.
   */
  private fun startVideoPicker() {
    EasyPhotos.createAlbum(this, true, false, AlbumImageEngine)
      .setFileProviderAuthority("${AndroidUtils.getAppPackageName(this)}.fileprovider")
      .setCount(1)
      .setVideo(true)
      .setVideoMaxSecond(120)
      .filter("video")
      .start(videoPickRequestCode)
  }

  /**
   * The gap passed to GridSpacingItemDecoration is 5dp turned into pixels through the display
   * density; for example, density 3 gives 15px. An ItemTouchHelper is attached so items can be
   * dragged into a new order.
   */
  private fun setupImageList() {
    binding!!.sendCourseImgsWarn.root.setVisible(imgsAdapter.size > 1)
    binding!!.sendImgList.adapter = imgsAdapter
    val imageListGridLayoutManager = (binding!!.sendImgList.layoutManager as GridLayoutManager)
    binding!!.sendImgList.addItemDecoration(
      GridSpacingItemDecoration(
        imageListGridLayoutManager.spanCount,
        (5 * resources.displayMetrics.density).toInt()
      )
    )
    imgsAdapter.apply {
      val callBack = ItemTouchCallBack(this@apply)
      val itemTouchHelper = ItemTouchHelper(callBack)
      itemTouchHelper.attachToRecyclerView(binding!!.sendImgList)
      // Maps the adapter's callbacks to actions: a selected item starts a drag, onItemClear
      // reopens the picker, and onItemDismissed opens the preview for that position through
      // pickMediaLauncher.
      setListener(object : RecyclerDragListener {
        override fun onItemSelected(vh: RecyclerView.ViewHolder) {
          itemTouchHelper.startDrag(vh)
        }

        override fun onItemClear() {
          openImagePicker()
        }

        override fun onItemMoved(position: Int) {
          super.onItemMoved(position)
          // Once the list becomes empty, the screen returns to the media choice panel and the
          // submit button is re-checked, because updateSubmitEnabled reads panel visibility.
          if (imgsAdapter.getData().isEmpty()) {
            showChoiceFeature()
            updateSubmitEnabled()
          }
        }

        override fun onItemDismissed(position: Int) {
          pickMediaLauncher.launch(
            PhotoPreviewActivity.createIntent(
              this@SendStationPostActivity,
              imgsAdapter.getItems(),
              position,
              false,
              false
            )
          )
        }
      })
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  private fun setupTextLimit() {
    // The cap comes from the first LengthFilter set on the input. For example, a 500-character
    // filter with 12 typed characters shows 12/500, and every edit refreshes both the counter and
    // the submit state.
    val lengthFilters = binding!!.sendPostInput.filters.filterIsInstance<InputFilter.LengthFilter>()
    val max = lengthFilters.firstOrNull()?.max
    binding!!.sendPostInputCount.text = "0/${max}"
    binding!!.sendPostInput.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

      }

      override fun afterTextChanged(s: Editable?) {
        binding!!.sendPostInputCount.text = "${s?.length ?: 0}/${max.toString()}"
        updateSubmitEnabled()
      }
    })
    // Only when the text can scroll does it stop the parent from taking the gesture, and it
    // releases the parent again on ACTION_UP. Returning false in both branches leaves the EditText
    // to handle the touch itself.
    binding!!.sendPostInput.setOnTouchListener { v, event ->
      if (!binding!!.sendPostInput.canScrollVertically(
          1
        ) && !binding!!.sendPostInput.canScrollVertically(
          -1
        )
      ) {
        // The EditText cannot scroll. Don't intercept touch event.
        return@setOnTouchListener false
      }
      // The EditText can scroll. Disallow the parent to intercept touch events.
      v.parent.requestDisallowInterceptTouchEvent(true)

      // Tell the EditText no need to ask for disallow intercept touch event.
      if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
        v.parent.requestDisallowInterceptTouchEvent(false)
      }
      return@setOnTouchListener false
    }
  }

  private fun bindListeners() {
    binding!!.sendImgChoice.setOnClickListener { onPublishImageClick(it) }
    binding!!.sendVideoChoice.setOnClickListener { onPublishVideoClick(it) }
    binding!!.sendPostBack.setOnClickListener { onBackClick(it) }
    binding!!.sendVideoDelete.setOnClickListener { onClearMediaClick(it) }
    setupImageList()
    binding!!.categoryList.adapter = categoryAdapter
    binding!!.sendCourseImgsWarn.warnClose.setOnClickListener { onHideTipClick(it) }
    setupTextLimit()
    // Only the first group's list is used. An empty list, or one with no first group, is ignored,
    // so the adapter keeps its earlier items.
    skuCategoryViewModel.data.observe(this) { list ->
      if (list.getOrNull(0)?.list.isNullOrEmpty()) return@observe
      categoryAdapter.replaceAll(list[0].list)
      categoryAdapter.notifyDataSetChanged()
    }
    binding!!.sendPostSubmit.setOnClickListener { onSubmitClick(it) }
    // A value above 0 is taken as the new post's id, which is passed to PostDetailActivity for
    // friends posts; values of 0 or less do nothing here.
    postViewModel.submitResult.observe(this) {
      if (it > 0) {
        //已完成提交操作，取消loading窗口
        if (isDialogShowing(loadingDialog)) loadingDialog.dismissAllowingStateLoss()

        // A caller-supplied bundleDataExt id, or a check-in, only reports RESULT_OK back. A
        // friends post instead opens its detail with the share dialog shown.
        if ((extraDataId ?: 0) > 0) setResult(RESULT_OK)
        else when (postType) {
          PostType.FRIENDS_TYPE -> startActivity(
            PostDetailActivity.newIntent(
              this,
              postId = it,
              showShareDialog = true
            )
          )
          PostType.CHECKIN_TYPE -> setResult(RESULT_OK)
          else -> {}
        }
        // After success, the stored draft is replaced by a category-only entry, or removed when no
        // category is selected, so posted content is not restored next time.
        saveCache()
        finish()
        if (postType == PostType.FRIENDS_TYPE) {
          showToast(this, StringsR.string.SendInfoActivity_string_send_success)
        } else if (postType == PostType.CHECKIN_TYPE) {
          if (extraCount == 1) {
            showText(
              getString(StringsR.string.SendInfoActivity_string_resign_success)
            )
            AnalyticsAgent.getInstance()
              .track("punchResignSuccess", hashMapOf())
          } else {
            showText(
              getString(StringsR.string.SendInfoActivity_string_checkin_success)
            )
          }
        }
      }
    }
    // A true value closes the loading dialog if it is still showing.
    postViewModel.loadingState.observe(this) {
      if (it && isDialogShowing(loadingDialog)) loadingDialog.dismissAllowingStateLoss()
    }

    binding!!.sendVideoCover.setOnClickListener { onPlayVideoClick(it) }

    // Friends posts show the category group and load categories. Check-in posts show the topic
    // name from cacheBean.extendField and may show the guide. The as? cast yields null when the
    // route does not return a DialogFragment, and then no dialog is shown.
    when (postType) {
      PostType.FRIENDS_TYPE -> {
        binding!!.friendsGroup.visibility = View.VISIBLE
        binding!!.topicGroup.visibility = View.GONE
        skuCategoryViewModel.load()
      }
      PostType.CHECKIN_TYPE -> {
        binding!!.topicName.text = cacheBean.extendField
        binding!!.friendsGroup.visibility = View.GONE
        binding!!.topicGroup.visibility = View.VISIBLE
        if (extraFlag) {
          val dialogFragment = ARouter.getInstance()
            .build("/app/CheckInStepTwoGuideDialog")
            .navigation(this) as? DialogFragment
          if (dialogFragment != null) {
            dialogFragment.showSafely(supportFragmentManager)
          }
        }
      }
      else -> {}
    }
  }

  private fun onPublishImageClick(view: View) {
    EventTracker.logEvent("click_publish_pic", "publish_tiezi_richang_page")
    // The picker is opened directly only when camera, image and video read permissions are all
    // held. Otherwise openImagePicker is handed to PermissionHelper as the callback.
    if (!PermissionChecker.hasPermissions(
        this,
        Manifest.permission.CAMERA,
        Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO
      )
    ) {
      PermissionHelper.requestFilePermissions(this) {
        openImagePicker()
      }
    } else {
      openImagePicker()
    }
  }

  private fun onPublishVideoClick(view: View) {
    EventTracker.logEvent("click_publish_video", "publish_tiezi_richang_page")
    // Video picking checks only READ_MEDIA_VIDEO before starting the picker.
    if (!PermissionChecker.hasPermissions(this, Manifest.permission.READ_MEDIA_VIDEO)) {
      PermissionHelper.requestFilePermissions(this) {
        startVideoPicker()
      }
    } else {
      startVideoPicker()
    }
  }

  private fun onSubmitClick(v: View) {
    AndroidUtils.hideSoftKeyboard(v)
    // The limit is 200 * 1024 * 1024 = 209,715,200 bytes, computed as Long. A video with no size
    // counts as 0 bytes and passes.
    if ((selectedVideo?.fileSize ?: 0L) > (200L * 1024 * 1024)) {
      showText("视频文件过大超过200MB，请重新选择")
      return
    }
    // Only check-in posts require media; a friends post can be submitted with text alone. Both
    // kinds then go through the confirmation dialog before submitPost.
    if (postType == PostType.CHECKIN_TYPE) {
      if (imgsAdapter.getItems().isEmpty() && selectedVideo == null) {
        showText("请上传图文或视频打卡")
        return
      }
    }
    CommonDialog
      .Builder(this)
      .setTitle("是否确定发布该帖子")
      .setNegativeText("取消")
      .setPositiveText("确定")
      .setPositiveClickListener { submitPost(it) }
      .create()
      .show()
  }

  /**
   * Reads the text, images and category, shows the non-cancelable loading dialog, and dispatches
   * by post type. The apply block sets multiType = 2 on the selectedVideo object itself before it
   * is sent.
   */
  private fun submitPost(it: View) {
    EventTracker.logEvent("190", "shequ_fatieye")
    val content = binding!!.sendPostInput.text.toString()
    val list = imgsAdapter.getItems()
    val selectedCategory = categoryAdapter.findSelectedOrFirst()
    // Returns early while the loading dialog is up, so a second confirmation does not send the
    // post twice.
    if (loadingDialog.dialog?.isShowing == true) return
    loadingDialog.show(supportFragmentManager, "loading")
    when (postType) {
      PostType.FRIENDS_TYPE -> {
        postViewModel.sendFriendsPost(
          SendStationPost(
            content = content,
            imgList = list,
            videoBean = selectedVideo?.apply {
              multiType = 2
            },
            skuCategoryBean = selectedCategory,
            courseId = cacheBean.courseId,
            roundId = cacheBean.roundId
          )
        )
      }
      PostType.CHECKIN_TYPE -> {
        postViewModel.sendCheckInPost(
          SendStationPost(
            content = content,
            imgList = list,
            videoBean = selectedVideo?.apply {
              multiType = 2
            },
            sendInfoCache = cacheBean,
            courseId = cacheBean.courseId,
            roundId = cacheBean.roundId,
            activityType = extraCount,
            checkDate = extraLong?.takeIf { it > 0 }
          )
        )
      }
      else -> {}
    }
  }

  /**
   * Opens the player with the video's filePath, or an empty string when filePath is null.
   */
  private fun onPlayVideoClick(view: View) {
    if (selectedVideo == null) return
    AndroidUtils.hideSoftKeyboard(view)
    ARouter.getInstance().build("/app/VideoPlayActivity").withString(
      "url",
      selectedVideo?.filePath ?: ""
    ).navigation(this)
  }

  private fun onBackClick(it: View) {
    handleFinish()
  }

  /**
   * Drops the video and shows the choice panel again. The image list is not touched, since it
   * lives in imgsAdapter.
   */
  private fun onClearMediaClick(view: View) {
    selectedVideo = null
    showChoiceFeature()
    updateSubmitEnabled()
  }

  private fun onHideTipClick(it: View) {
    binding!!.sendCourseImgsWarn.root.visibility = View.GONE
  }

  /**
   * Images win over video: a video is restored only when there are no cached images and its
   * validPath is non-empty. That check also guarantees videoBean is non-null for the !! below. The
   * category is restored from the first entry of the cached skuBean list.
   */
  private fun restoreFromCache() {
    val cacheBean = cacheBean
    with(binding!!) {
      sendPostInput.setText(cacheBean.content)
      if (!cacheBean.imgList.isNullOrEmpty()) {
        showImageFeature()
        imgsAdapter.replaceAll(cacheBean.imgList)
        imgsAdapter.notifyDataSetChanged()
      } else if (!cacheBean.videoBean?.validPath.isNullOrEmpty()) {
        showVideoFeature()
        selectedVideo = cacheBean.videoBean
        loadVideoPreview(cacheBean.videoBean!!)
      }
      cacheBean.skuBean?.let {
        categoryAdapter.selectedCategory = it.list?.getOrNull(0)
      }
    }
  }

  /**
   * Reads the video's size off the main thread, taking the source from uri, then filePath, then
   * url. The width becomes width/height times 200dp, capped at screen width minus 30dp. Example at
   * density 3 on a 1080px screen: 1920x1080 gives 1.78 × 600 = 1066px, which is capped to 990px.
   * 1080x1920 gives 0.5625 × 600 = 337px. With no size data the ratio is 1.
   */
  private fun loadVideoPreview(data: ImageBean) {
    lifecycleScope.launch {
      val mediaMetadataRetriever = MediaMetadataRetriever()
      try {
        withContext(Dispatchers.IO) {
          when {
            data.uri.isNullOrEmpty().not() -> mediaMetadataRetriever.setDataSource(
              this@SendStationPostActivity,
              Uri.parse(data.uri)
            )
            data.filePath.isNullOrEmpty().not() -> mediaMetadataRetriever.setDataSource(
              this@SendStationPostActivity,
              Uri.fromFile(File(data.filePath))
            )
            data.url.isNullOrEmpty().not() -> mediaMetadataRetriever.setDataSource(
              data.url,
              HashMap()
            )
          }
        }
        val width = mediaMetadataRetriever.extractMetadata(
          MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
        )
        val height = mediaMetadataRetriever.extractMetadata(
          MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
        )
        val w = if (width.isNullOrEmpty()
            .not() && height.isNullOrEmpty().not()
        ) width.toFloat() / height.toFloat() else 1f
        // The 200dp base is truncated to an Int before it is multiplied by the ratio, and the
        // product is truncated again.
        val thumbnailWidth = (w * (200 * DensityUtils.getDensity()).toInt()).toInt()
        val maxWidth =
          getScreenWidth(this@SendStationPostActivity) - (30 * DensityUtils.getDensity()).toInt()
        binding!!.sendVideoCover.layoutParams = binding!!.sendVideoCover.layoutParams.also {
          it.width = if (thumbnailWidth <= maxWidth) thumbnailWidth else maxWidth
        }
        Glide.with(this@SendStationPostActivity)
          .load(data.uri ?: data.filePath ?: data.url)
          .placeholder(DrawablesR.drawable.icon_placeholder)
          .transform(
            MultiTransformation(
              CenterCrop(),
              RoundedCorners((8 * DensityUtils.getDensity()).toInt())
            )
          )
          .into(binding!!.sendVideoCover)
      } catch (e: Exception) {
        // Any failure, from the data source, the metadata or Glide setup, is only logged and
        // leaves the cover unchanged. The finally block releases the retriever on every path.
        Log.e("zxtest", "MediaMetadataRetriever exception $e")
      } finally {
        mediaMetadataRetriever.release()
      }
    }
  }

  /**
   * Returning from the preview replaces the image list with the bundleData list, or with an empty
   * list when that extra is missing. A cancelled preview changes nothing.
   */
  private fun onActivityResultPickVideo(result: ActivityResult) {
    if (result.resultCode == RESULT_OK) {
      val imgList = result.data?.extras?.getParcelableArrayList<ImageBean>("bundleData")
      imgsAdapter.replaceAll(imgList ?: arrayListOf())
      imgsAdapter.notifyDataSetChanged()
    }
  }

  /**
   * Only RESULT_OK results are handled. Each picked Photo becomes an ImageBean that keeps the
   * Photo in tempObj, so openImagePicker can preselect it later. The list replaces the adapter
   * contents rather than being added to them.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode != RESULT_OK) return
    when (requestCode) {
      imagePickRequestCode -> {
        val photos =
          data?.extras?.getParcelableArrayList<Photo>("keyOfEasyPhotosResult")!!
        val list = ArrayList<ImageBean>()
        for (photo in photos) {
          list.add(
            ImageBean(
              uri = photo.uri.toString(),
              filePath = photo.path,
              tempObj = photo
            )
          )
        }
        showImageFeature()
        imgsAdapter.replaceAll(list)
        imgsAdapter.notifyDataSetChanged()
      }

      // Only the first returned entry is used as the video, with its size kept for the 200MB check
      // in onSubmitClick. A missing result returns early, before the submit state is refreshed.
      videoPickRequestCode -> {
        val photos =
          data?.extras?.getParcelableArrayList<Photo>("keyOfEasyPhotosResult") ?: return
        val photo = photos.firstOrNull() ?: return
        selectedVideo = ImageBean(
          filePath = photo.path,
          uri = photo.uri.toString(),
          fileSize = photo.size
        )
        showVideoFeature()
        loadVideoPreview(selectedVideo!!)
      }
    }
    // Runs after either branch so the submit button matches the new media.
    updateSubmitEnabled()
  }

  /**
   * RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out. It is registered once in onCreate
   * and must stay paired with unregisterPreviewReceiver in onDestroy.
   */
  private fun registerPreviewReceiver() {
    ContextCompat.registerReceiver(
      this,
      previewVideoReceiver,
      previewVideoFilter,
      ContextCompat.RECEIVER_NOT_EXPORTED
    )
  }

  /**
   * Opens the video player for the video_path carried by the broadcast, or an empty URL when it is
   * absent.
   */
  inner class PreviewVideoReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
      ARouter.getInstance()
        .build("/app/VideoPlayActivity")
        .withString("url", intent?.getStringExtra("video_path") ?: "")
        .navigation(this@SendStationPostActivity)
    }
  }

  private fun unregisterPreviewReceiver() {
    unregisterReceiver(previewVideoReceiver)
  }

  /**
   * Returns null when no category is selected. Otherwise it returns a bean holding only that
   * category, wrapped in a SkuBean with skuType "-1".
   */
  private fun buildCacheFromSku(): SendCacheBean? {
    if (categoryAdapter.selectedCategory == null) return null
    return SendCacheBean(
      skuBean = SkuBean(
        skuType = "-1",
        skuTypeName = "",
        list = arrayListOf(categoryAdapter.selectedCategory!!)
      )
    )
  }

  /**
   * With nothing selected, the key is removed, which also discards any earlier draft stored under
   * it.
   */
  private fun saveCache() {
    val cacheBean = buildCacheFromSku()
    if (cacheBean == null) {
      CacheStore.remove(cacheKey)
    } else {
      CacheStore.put(cacheKey, cacheBean)
    }
  }

  /**
   * The three panels are mutually exclusive, and these helpers are the only places that switch
   * them; other methods infer the media mode from which one is visible.
   */
  private fun showChoiceFeature() {
    with(binding!!) {
      sendFeatureChoice.visibility = View.VISIBLE
      sendImgFeature.visibility = View.GONE
      sendVideoFeature.visibility = View.GONE
    }
  }

  private fun showImageFeature() {
    with(binding!!) {
      sendFeatureChoice.visibility = View.GONE
      sendImgFeature.visibility = View.VISIBLE
      sendVideoFeature.visibility = View.GONE
    }
  }

  private fun showVideoFeature() {
    with(binding!!) {
      sendFeatureChoice.visibility = View.GONE
      sendImgFeature.visibility = View.GONE
      sendVideoFeature.visibility = View.VISIBLE
    }
  }

  private fun openImagePicker() {
    // Photos already chosen are handed back to the picker as its preselection.
    val selectedPhotos = imgsAdapter.getData().map { it.tempObj as? Photo }.filterNotNull()
    EasyPhotos.createAlbum(this, true, false, AlbumImageEngine)
      .setFileProviderAuthority("${AndroidUtils.getAppPackageName(this)}.fileprovider")
      .setCount(imgsAdapter.size)
      .setSelectedPhotos(ArrayList(selectedPhotos))
      .start(imagePickRequestCode)
  }

  /**
   * Back presses take the same path as the back button, so the draft prompt cannot be skipped.
   */
  override fun onBackPressed() {
    handleFinish()
  }

  /**
   * A friends post with text, or with media in the visible panel, asks whether to keep the edit.
   * Declining stores only the category, through saveCache. Accepting stores the text, the
   * category, and whichever of images or video is visible. Check-in posts never prompt and only go
   * through saveCache.
   */
  protected fun handleFinish() {
    val content = binding!!.sendPostInput.text.toString()
    val list = imgsAdapter.getItems()
    val selectedCategory = categoryAdapter.findSelectedOrFirst()
    if (postType == PostType.FRIENDS_TYPE) {
      if (content.isNotEmpty() ||
        binding!!.sendImgFeature.visibility == View.VISIBLE && list.isNotEmpty() ||
        binding!!.sendVideoFeature.visibility == View.VISIBLE && selectedVideo != null
      ) {
        val c = MaterialDialog(
          this
        )
        c.title(
          text = appContext()
            .getString(StringsR.string.SendPostActivity_string_ask_save_edit)
        )
        c.negativeButton(text = appContext()
          .getString(StringsR.string.SendPostActivity_string_not_save)) {
          saveCache()
          finish()
        }
        c.positiveButton(text = appContext()
          .getString(StringsR.string.SendPostActivity_string_save)) {
          val cacheBean = SendCacheBean(
            content = content,
            skuBean = SkuBean(
              skuType = "-1",
              skuTypeName = "",
              list = if (selectedCategory != null) {
                arrayListOf(selectedCategory)
              } else {
                null
              }
            ),
          )
          if (binding!!.sendImgFeature.visibility == View.VISIBLE) {
            cacheBean.imgList = list
          } else if (binding!!.sendVideoFeature.visibility == View.VISIBLE) {
            cacheBean.videoBean = selectedVideo
          }
          CacheStore.put(cacheKey, cacheBean)
          finish()
        }
        c.show()
      } else {
        saveCache()
        finish()
      }
    } else {
      saveCache()
      finish()
    }
  }

  /**
   * Media counts only for the panel that is visible. Example: with the image panel showing, an
   * empty list and no text, the button is disabled; text alone always enables it.
   */
  protected fun updateSubmitEnabled() {
    val hasMedia = if (binding!!.sendImgFeature.visibility == View.VISIBLE) {
      imgsAdapter.getItems().isNotEmpty()
    } else {
      binding!!.sendVideoFeature.visibility == View.VISIBLE && selectedVideo != null
    }
    binding!!.sendPostSubmit.isEnabled =
      hasMedia || binding!!.sendPostInput.text.toString().isNotEmpty()
  }

  /**
   * The binding must exist before bindListeners. restoreFromCache runs after the adapters are
   * attached, and updateSubmitEnabled runs last so the button reflects the restored draft.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActSendStationPostBinding.inflate(layoutInflater)
    setContentView(binding!!.root)
    registerPreviewReceiver()
    bindListeners()
    restoreFromCache()
    updateSubmitEnabled()
    EventTracker.logEvent("publish_tiezi_richang_page_show", "publish_tiezi_richang_page")
  }

  /**
   * Balances the registration made in onCreate.
   */
  override fun onDestroy() {
    super.onDestroy()
    unregisterPreviewReceiver()
  }
}
