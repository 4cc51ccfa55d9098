/*
 * Runs the screen for composing a course homework post made of text, images and a private flag,
 * and stores unsent work as a draft. The launching Intent carries a SendPostSkipBean under
 * "bundleData", and the form is built only when that bean is present. Images come back through
 * onActivityResult, from either the EasyPhotos picker or the preview screen, and each result
 * replaces the adapter contents. Drafts are read from and written to CacheStore under one of two
 * keys, chosen by whether courseType is "FREE". A submit passes validateInput and a confirmation
 * dialog, then shows a loading dialog and calls viewModel.sendPost; a positive postId from the
 * view model runs the success callback.
 */
package com.zenvetia.calligraphy.ui.bbs.send

import viewbinding.ViewBindingDelegate
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.afollestad.materialdialogs.list.listItems
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.base.AppScopes
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.calligraphy.base.CommonLoadingDialog
import com.zenvetia.calligraphy.base.GlideImageLoader
import com.zenvetia.calligraphy.base.GridSpacingItemDecoration
import com.zenvetia.calligraphy.base.MarketGuideHelper
import com.zenvetia.calligraphy.ui.bbs.makepic.MakePicMainActivity
import com.zenvetia.calligraphy.ui.bbs.photopreview.PhotoPreviewActivity
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailActivity
import com.zenvetia.calligraphy.ui.bbs.send.bean.ImageBean
import com.zenvetia.calligraphy.ui.bbs.send.bean.SendCacheBean
import com.zenvetia.calligraphy.ui.bbs.send.bean.SendPostSkipBean
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.DensityUtils2
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.calligraphy.utils.setVisible
import com.zenvetia.calligraphy.utils.showSafely
import com.zenvetia.module.bbs.databinding.ActSendPostBinding
import cache.CacheStore
import com.zenvetia.appttstudy.R

/**
 * Open and protected members let subclasses replace validation, the image-change hook and the exit
 * flow while reusing initCommonSetting.
 */
open class SendPostActivity: BaseActivity(), TypeProvider {

    private val binding by ViewBindingDelegate(ActSendPostBinding::class.java, this)

    /**
     * Free-course drafts use freeCacheKey and all other drafts use this key, so the two kinds of
     * draft never overwrite each other.
     */
    val postCacheKey = "send_post_activity_info"
    val freeCacheKey = "bf_send_post_activity_info"
    val previewRequestCode = 1
    private val pickPhotoRequestCode = 2

    val viewModel by lazy {
        ViewModelProvider(this).get(SendPostViewModel::class.java)
    }

    /**
     * This is null when the Intent has no extras or no "bundleData"; in that case onCreate builds
     * nothing and getType reports a normal class.
     */
    val skipBean by lazy {
        intent.extras?.getParcelable<SendPostSkipBean>("bundleData")
    }

    val imgsAdapter by lazy {
        SendPostImgsAdapter()
    }

    val loadingDialog: DialogFragment by lazy {
        CommonLoadingDialog.newInstance()
    }

    override fun getType(): PostType {
        // Only the exact string "FREE" gives the trial type; any other value, or a null bean,
        // gives the normal type.
        return if (skipBean?.courseType == "FREE") PostType.TRIAL_CLASS_TYPE else PostType.NORMAL_CLASS_TYPE
    }

    private fun setupPostForm(innerBean: SendPostSkipBean) {
        // A free course allows 1 image and any other course allows 6. maxCount must be set before
        // initCommonSetting runs below, because that method uses it to decide whether the warning
        // banner is shown.
        val imgCount = if (innerBean.courseType == "FREE") 1 else 6
        EventTracker.track("shequ_jiaozuoye_show", "shequ_jiaozuoye", innerBean.courseType)
        imgsAdapter.maxCount = imgCount
        binding.apply {
            sendPostBack.setOnClickListener {
                handleFinish()
            }
            sendPostSubmit.setOnClickListener { view ->
                AndroidUtils.guard(view)
                if (!validateInput()) {
                    return@setOnClickListener
                }
                EventTracker.track("shequ_jiaozuoye_tijiao_click", "shequ_jiaozuoye", innerBean.courseType)
                MaterialDialog(this@SendPostActivity).show {
                    title(text = AppScopes.application.getString(R.string.SendPostActivity_string_ask_submit))
                    message(text = AppScopes.application.getString(R.string.SendPostActivity_string_save_no_edit))
                    negativeButton { }
                    positiveButton {
                        val content = binding.sendPostInput.text.toString()
                        val imgList = imgsAdapter.itemsView
                        val isPrivate = binding.sendPostPrivate.isChecked
                        // Sending only when the loading dialog is not already showing stops a
                        // second confirm tap from sending a duplicate post. A dialog that has not
                        // been created yet counts as not showing.
                        if (loadingDialog.dialog?.isShowing != true) {
                            loadingDialog.showSafely(supportFragmentManager)
                            viewModel.sendPost(innerBean, content, imgList, isPrivate)
                        }
                    }
                }
            }
            sendCourseName.setText(innerBean.courseName)
            sendCourseTime.setText(innerBean.courseTime)
            sendCourseTeacher.setText(innerBean.teacherName)
            sendCourseImgsWarn.close.setOnClickListener {
                sendCourseImgsWarn.root.visibility = View.GONE
            }
            // The counter limit comes from the first LengthFilter on the input. For example, a
            // maxLength of 500 shows "0/500", and typing 12 characters updates it to "12/500".
            val maxFilter = this@SendPostActivity.binding.sendPostInput.filters
                .filterIsInstance<InputFilter.LengthFilter>()
                .firstOrNull()
            val max = maxFilter?.max
            this@SendPostActivity.binding.sendPostInputCount.setText("0/$max")
            this@SendPostActivity.binding.sendPostInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                override fun afterTextChanged(editAble: Editable?) {
                    this@SendPostActivity.binding.sendPostInputCount.setText("${editAble?.length ?: 0}/${max}")
                    // Text edits also call the image-change hook, so subclasses can recheck the
                    // form whenever either the text or the images change.
                    onImagesChanged()
                }
            })
            sendPostPrivate.setOnCheckedChangeListener { _, _ ->
                EventTracker.track(page = "shequ_jiaozuoye", value = "shequ_jiaozuoye_yinsi_click")
            }
            // On success the draft for the current course type is deleted, the detail screen opens
            // for the new post id, and this screen closes so a back press cannot return to the
            // sent form.
            initCommonSetting(sendPostImgs, {
                MarketGuideHelper.markGuideDue()
                ToastUtils2.showToast(this@SendPostActivity, R.string.SendPostActivity_string_submit_success)
                CacheStore.remove(if (skipBean?.courseType == "FREE") freeCacheKey else postCacheKey)
                startActivity(PostDetailActivity.newIntent(this@SendPostActivity, it, 11))
                finish()
            })
            // Restore a previously saved draft, if any
            val draft = CacheStore.getObject(
                    if (skipBean?.courseType == "FREE") freeCacheKey else postCacheKey,
                    SendCacheBean::class.java
            )
            // The draft is restored only after the adapter is attached in initCommonSetting. A
            // draft with no image list restores as an empty list.
            draft?.let {
                imgsAdapter.replaceAll(it.imgList ?: ArrayList())
                imgsAdapter.notifyDataSetChanged()
                sendPostInput.setText(it.content)
            }
        }
    }

    /**
     * The text must be longer than 5 characters, counting spaces: "hello" (5) is rejected and
     * "hello!" (6) passes. At least one image is also required, and the text check runs first, so
     * only one toast appears.
     */
    protected open fun validateInput(): Boolean {
        val content = binding.sendPostInput.text.toString()
        val imgList = imgsAdapter.itemsView
        return when {
            content.length <= 5 -> {
                ToastUtils2.showToast(this, R.string.SendPostActivity_string_content_limit)
                false
            }
            imgList.isNullOrEmpty() -> {
                ToastUtils2.showToast(this, R.string.SendPostActivity_string_image_pic)
                false
            }
            else -> {
                true
            }
        }
    }

    /**
     * This hook does nothing by default. It is called after each text change and after each picker
     * or preview result.
     */
    protected open fun onImagesChanged() {

    }

    /**
     * The given RecyclerView must already use a GridLayoutManager, because the cast below requires
     * it. isPreviewShowDel is passed on to the preview screen.
     */
    protected fun initCommonSetting(
        rv: RecyclerView,
        success: ((postId: Int) -> Unit)? = null,
        isPreviewShowDel: Boolean = true
    ) {
        binding.sendCourseImgsWarn.root.setVisible(imgsAdapter.maxCount > 1)
        rv.adapter = imgsAdapter
        val spanCount = (rv.layoutManager as GridLayoutManager).spanCount
        // The spacing is 5dp converted to pixels for this device and applied between cells in each
        // column of the grid.
        val space = DensityUtils2.dip2px(this@SendPostActivity, 5f).toInt()
        rv.addItemDecoration(GridSpacingItemDecoration(spanCount, space))
        val callback = ItemTouchCallBack(imgsAdapter)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(rv)
        // The adapter's listener wires selection to a drag, onItemDismissed to the preview of the
        // tapped position, and onItemClear to the add-image menu.
        imgsAdapter.setDragListener(object : RecyclerDragListener {
            override fun onItemSelected(viewHolder: RecyclerView.ViewHolder) {
                touchHelper.startDrag(viewHolder)
            }

            override fun onItemDismissed(position: Int) {
                startActivityForResult(PhotoPreviewActivity.createIntent(
                        this@SendPostActivity,
                        imgsAdapter.itemsView,
                        position,
                        isPreviewShowDel,
                        false
                ), previewRequestCode)
            }

            @SuppressLint("CheckResult")
            override fun onItemClear() {
                // The type comes from getType, which a subclass may override. Normal, trial and
                // topic types get the menu; any other type opens the picker directly.
                val type = (this@SendPostActivity as? TypeProvider)?.getType()
                if (type == PostType.NORMAL_CLASS_TYPE ||
                        type == PostType.TRIAL_CLASS_TYPE ||
                        type == PostType.TOPIC_TYPE) {
                    MaterialDialog(this@SendPostActivity, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
                        // The menu has two items when isZhouyiApp is true and three items
                        // otherwise. Index 0 always opens the picker, and index 2 (cancel) does
                        // nothing.
                        listItems(
                                items = if (AppConfig2.isZhouyiApp)
                                    listOf<String>(
                                            AppScopes.application.getString(R.string.SendPostActivity_string_select_pic),
                                            AppScopes.application.getString(R.string.SendPostActivity_string_cancel)
                                    )
                                else
                                    listOf<String>(
                                            AppScopes.application.getString(R.string.SendPostActivity_string_select_pic),
                                            AppScopes.application.getString(R.string.SendPostActivity_string_add_frame),
                                            AppScopes.application.getString(R.string.SendPostActivity_string_cancel)
                                    )
                        ) { _, index, _ ->
                            when (index) {
                                0 -> {
                                    pickPhotosWithEasyPhotos()
                                }
                                1 -> {
                                    // Without the frame entry, index 1 is the cancel item
                                    if (!AppConfig2.isZhouyiApp) {
                                        EventTracker.track("click_hw_frame_button", "community_page")
                                        val intent = Intent().apply {
                                            setClass(this@SendPostActivity, MakePicMainActivity::class.java)
                                        }
                                        startActivity(intent)
                                    }
                                }
                            }
                        }
                        // Binding the dialog to the activity's lifecycle makes it dismiss when the
                        // activity is destroyed.
                        lifecycleOwner(this@SendPostActivity)
                    }
                } else {
                    pickPhotosWithEasyPhotos()
                }
            }
        })
        with(viewModel) {
            postId.observe(this@SendPostActivity, Observer {
                // Only a positive id counts as success. The loading dialog is dismissed allowing
                // state loss, because the value can arrive after the activity has saved its state.
                if (it > 0) {
                    if (loadingDialog.isAdded) {
                        loadingDialog.dismissAllowingStateLoss()
                    }
                    success?.invoke(it)
                }
            })
            // This ends the loading state without running the success callback.
            loadingEnd.observe(this@SendPostActivity, Observer {
                if (it && loadingDialog.isAdded) {
                    loadingDialog.dismissAllowingStateLoss()
                }
            })
        }
    }


    /**
     * Exits at once only when the text is empty and there are no images; whitespace-only text
     * still counts as content and triggers the prompt. "Not save" deletes the stored draft, and
     * "Save" overwrites it with the current text and images.
     */
    protected open fun handleFinish() {
        val content = binding.sendPostInput.text.toString()
        val imgList = imgsAdapter.itemsView
        if (content.isEmpty() && (imgList.isNullOrEmpty())) {
            finish()
        } else {
            MaterialDialog(this).show {
                title(text = AppScopes.application.getString(R.string.SendPostActivity_string_ask_save_edit))
                negativeButton(text = AppScopes.application.getString(R.string.SendPostActivity_string_not_save)) {
                    CacheStore.remove(if (skipBean?.courseType == "FREE") freeCacheKey else postCacheKey)
                    finish()
                }
                positiveButton(text = AppScopes.application.getString(R.string.SendPostActivity_string_save)) {
                    CacheStore.putObject(
                            if (skipBean?.courseType == "FREE") freeCacheKey else postCacheKey,
                            SendCacheBean(content, imgList))
                    finish()
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun pickPhotosWithEasyPhotos() {
        // The picker gets a file provider authority of the package name plus ".fileprovider" and
        // is capped at the adapter's maxCount. It is preselected with the current images through
        // their tempObj; any item whose tempObj is not a Photo becomes null in that list.
        EasyPhotos.createAlbum(
                this,
                true,
                false,
                GlideImageLoader
        ).setFileProviderAuthority("${AndroidUtils.getAppPackageName(this@SendPostActivity)}.fileprovider")
                .setCount(imgsAdapter.maxCount)
                .setSelectedPhotos(ArrayList(
                        imgsAdapter.imageItems
                        .map { it.tempObj as? Photo }
                        .toList()))
                .start(pickPhotoRequestCode)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled, so cancelling the picker or the preview leaves the images
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == pickPhotoRequestCode) {
                // Each picked Photo is kept in tempObj, so the next picker launch can preselect
                // it. The whole list is replaced because the picker already started with the
                // current selection.
                val list = (data?.extras?.getParcelableArrayList<Photo>("keyOfEasyPhotosResult") as ArrayList<Photo>)
                    .map {
                        ImageBean(filePath = it.path, uri = it.uri.toString(), tempObj = it)
                    }
                imgsAdapter.replaceAll(list)
                imgsAdapter.notifyDataSetChanged()
                onImagesChanged()
            } else if (requestCode == previewRequestCode) {
                // The preview screen returns the edited list under "bundleData". If that list is
                // missing, all images are cleared.
                val list = data?.extras?.getParcelableArrayList<ImageBean>("bundleData")
                imgsAdapter.replaceAll(list ?: arrayListOf<ImageBean>())
                imgsAdapter.notifyDataSetChanged()
                onImagesChanged()
            }
        }
    }

    /**
     * A back press takes the same path as the back button, so the save-draft prompt appears there
     * too.
     */
    override fun onBackPressed() {
        handleFinish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialize the view binding before the form is set up
        binding
        skipBean?.let {
            setupPostForm(it)
        }
    }

    companion object Launcher {
        /**
         * The bean is stored under "bundleData", the key that skipBean reads.
         */
        fun newIntent(context: Context, skipBean: SendPostSkipBean): Intent {
            return Intent().apply {
                setClass(context, SendPostActivity::class.java)
                val bundle = Bundle()
                bundle.putParcelable("bundleData", skipBean)
                putExtras(bundle)
            }
        }
    }



}
