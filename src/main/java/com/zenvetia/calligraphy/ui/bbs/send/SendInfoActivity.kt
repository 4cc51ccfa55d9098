/*
 * Lets the user write an info post with a title, body text, a category chosen in a dialog and up
 * to nine images, then submits it through the inherited view model. The draft lives in cacheBean,
 * which comes from the launching intent or else from the draft saved in CacheStore under the key
 * in test. Field values are copied from the views into the draft only on a confirmed submit or on
 * a save-on-exit choice. initViews attaches the listeners and then restores the draft into the
 * views. The success callback given to initCommonSetting clears the stored draft and closes the
 * screen.
 */
package com.zenvetia.calligraphy.ui.bbs.send

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.doAfterTextChanged
import com.afollestad.materialdialogs.MaterialDialog
import com.zenvetia.calligraphy.base.AppHolder
import com.zenvetia.calligraphy.utils.DialogUtils
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailActivity
import com.zenvetia.calligraphy.ui.bbs.send.bean.SendCacheBean
import com.zenvetia.calligraphy.ui.bbs.send.bean.SkuBean
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.calligraphy.utils.isShown
import com.zenvetia.calligraphy.utils.show
import com.zenvetia.module.bbs.databinding.ActSendInfoBinding
import cache.CacheStore
import viewbinding.ViewBindingDelegate
import com.zenvetia.appttstudy.R

open class SendInfoActivity : SendPostActivity() {

    companion object {
        /**
         * The keys "bundleDataExt1" and "bundleDataExt" must match the ones read back by cacheBean
         * and extraInt.
         */
        fun createIntent(context: Context, infoBean: SendCacheBean, int: Int): Intent {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putParcelable("bundleDataExt1", infoBean)
            bundle.putInt("bundleDataExt", int)
            intent.putExtras(bundle)
            intent.setClass(context, SendInfoActivity::class.java)
            return intent
        }
    }

    /**
     * The CacheStore key for the draft: handleFinish saves under it, cacheBean loads from it, and
     * it is cleared after a successful send or on the not-save choice.
     */
    val test = "send_info_activity_info"

    /**
     * getInt gives 0 when extras exist but lack the key, and the safe call gives null only when
     * there are no extras at all.
     */
    protected val extraInt: Int? by lazy {
        intent.extras?.getInt("bundleDataExt")
    }

    private val mBinding by ViewBindingDelegate(ActSendInfoBinding::class.java, this)

    /**
     * The selected SkuBean goes straight into the draft. The label joins skuTypeName and the first
     * list entry's taskTypeName with a middle dot, and the same formula is reused in the restore
     * block.
     */
    open val categoryDialog: SendCategoryDialog by lazy {
        SendCategoryDialog().apply {
            setOnSelectListener({ data: SkuBean ->
                cacheBean.skuBean = data
                mBinding.sendInfoCategory.categoryName.text =
                    "${(cacheBean.skuBean?.skuTypeName)}·${cacheBean.skuBean?.list?.getOrNull(0)?.taskTypeName}".takeIf {
                        cacheBean.skuBean != null
                    } ?: ""
                onImagesChanged()
            }, null)
        }
    }

    /**
     * A bean passed in the intent takes priority over a saved draft, and a new empty SendCacheBean
     * is used when neither exists.
     */
    private val cacheBean by lazy {

        val cacheBeanFromIntent = intent.extras?.getParcelable<SendCacheBean>("bundleDataExt1")

        cacheBeanFromIntent ?: run {
            CacheStore.load(test, SendCacheBean::class.java) ?: SendCacheBean()
        }
    }

    override fun getType(): PostType {
        return PostType.INFO_TYPE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    @SuppressLint("ClickableViewAccessibility")
    protected open fun initViews() {

        EventTracker.track("shequ_jiaozuoye_show", "shequ_jiaozuoye", "NEWS")

        mBinding.sendPostBack.setOnClickListener {
            handleFinish()
        }
        mBinding.sendPostSubmit.setOnClickListener {

            AndroidUtils.hideSoftInput(it)

            // When a check fails, validateInput has already shown its toast and no confirm dialog
            // opens.
            if (!validateInput()) {
                return@setOnClickListener
            }

            EventTracker.track("shequ_jiaozuoye_tijiao_click", "shequ_jiaozuoye", "NEWS")

            MaterialDialog(this).apply {
                message(text = AppHolder.getApp().getString(R.string.SendInfoActivity_string_ask_send))
                negativeButton { }
                positiveButton {
                    // skuBean is not copied here because the category dialog already wrote it into
                    // cacheBean.
                    cacheBean.isOriginCraete = mBinding.sendPostOrigin.isChecked
                    cacheBean.title = mBinding.sendInfoName.text.toString()
                    cacheBean.imgList = imgsAdapter.itemsView
                    cacheBean.content = mBinding.sendPostInput.text.toString()
                    // A loading dialog that is already showing blocks a second sendInfo call. A
                    // null inner dialog counts as not showing.
                    if (loadingDialog.dialog?.isShowing != true) {
                        loadingDialog.show(supportFragmentManager)
                        viewModel.sendInfo(cacheBean, extraInt)
                    }
                }
            }.show()
        }
        mBinding.sendInfoCategory.categoryLayout.setOnClickListener {
            // The isShown guard stops the dialog from being shown twice. The current selection is
            // passed in under "bundleData".
            if (!categoryDialog.isShown) {
                categoryDialog.arguments = Bundle().apply {
                    putParcelable("bundleData", cacheBean.skuBean)
                }
                categoryDialog.show(supportFragmentManager)
            }
        }

        mBinding.sendInfoTip.tipClose.setOnClickListener {
            mBinding.sendInfoTip.root.visibility = View.GONE
        }

        // Uses the first LengthFilter on the body input, if there is one, and its max becomes the
        // right-hand number of the counter.
        val contentFilter = mBinding.sendPostInput.filters.filter {
            it is InputFilter.LengthFilter
        }.firstOrNull() as InputFilter.LengthFilter?

        mBinding.sendPostInput.setOnTouchListener { v, event ->
            handleEditScrolling(v, event)
        }

        mBinding.sendInfoName.setOnTouchListener { v, event ->
            handleEditScrolling(v, event)
        }

        val limit = contentFilter?.max

        mBinding.sendPostCount.text = getString(R.string.send_info_input_count_warn)

        onImagesChanged()

        // For example, 12 characters with a max of 500 shows "12/500", while an emptied field
        // shows the warning text again.
        mBinding.sendPostInput.doAfterTextChanged {
            val length = it?.length ?: 0
            mBinding.sendPostCount.text =
                "$length/$limit".takeIf { length != 0 } ?: getString(R.string.send_info_input_count_warn)
            onImagesChanged()
        }

        mBinding.sendInfoName.doAfterTextChanged {
            onImagesChanged()
        }

        // The image grid accepts at most nine pictures.
        imgsAdapter.setMaxCount(9)

        initCommonSetting(mBinding.sendPostImgs, { postId: Int ->
            DialogUtils.dismissAll()

            // A null or zero extraInt means no caller is waiting for a result, so the new post's
            // detail screen opens. Any positive value returns RESULT_OK instead.
            if ((extraInt ?: 0) > 0) {
                setResult(Activity.RESULT_OK)
            } else {
                startActivity(PostDetailActivity.newIntent(this, postId, 11))
            }

            ToastUtils2.show(this, R.string.SendInfoActivity_string_send_success)
            // Clearing the stored draft means the next fresh launch starts empty.
            CacheStore.clear(test)
            finish()
        })


        // The restore runs after the text listeners are attached, so setText on the body also
        // refreshes the character counter for the restored content.
        kotlin.run {
            imgsAdapter.replaceAll(cacheBean.imgList ?: arrayListOf())
            imgsAdapter.notifyDataSetChanged()
            mBinding.sendPostInput.setText(cacheBean.content)
            mBinding.sendInfoName.setText(cacheBean.title)
            mBinding.sendInfoCategory.categoryName.text =
                "${(cacheBean.skuBean?.skuTypeName)}·${cacheBean.skuBean?.list?.getOrNull(0)?.taskTypeName}".takeIf {
                    cacheBean.skuBean != null
                } ?: ""
            mBinding.sendPostOrigin.isChecked = cacheBean.isOriginCraete
            onImagesChanged()
        }

    }

    // Keeps the parent from intercepting touches while an input is scrolled
    private fun handleEditScrolling(view: View, event: MotionEvent): Boolean {
        // Interception is disallowed on every event and allowed again on ACTION_UP. The mask
        // removes the pointer-index bits from the action. Returning false leaves the event to the
        // view's own handling.
        view.parent.requestDisallowInterceptTouchEvent(true)
        if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            view.parent.requestDisallowInterceptTouchEvent(false)
        }
        return false
    }

    override fun validateInput(): Boolean {
        val title = mBinding.sendInfoName.text.toString()
        val content = mBinding.sendPostInput.text.toString()
        val selectedList = imgsAdapter.itemsView

        // The title needs at least six characters, so a five-character title fails. The checks run
        // in order and only the first failure is shown.
        if (title.length <= 5) {
            ToastUtils2.show(this, R.string.SendInfoActivity_string_title_limit)
            return false
        }
        if (content.isEmpty()) {
            ToastUtils2.show(this, R.string.SendInfoActivity_string_content_not_null)
            return false
        }
        if (cacheBean.skuBean == null) {
            ToastUtils2.show(this, R.string.SendInfoActivity_string_please_select_category)
            return false
        }
        if (selectedList.isNullOrEmpty()) {
            ToastUtils2.show(this, R.string.SendInfoActivity_string_image_not_null)
            return false
        }
        return true
    }

    /**
     * Empty here, so the many onImagesChanged calls in this class have no effect unless a subclass
     * overrides it.
     */
    override fun onImagesChanged() {}

    /**
     * The view values are read before the dialog opens, so the saved draft reflects the screen as
     * it was when the prompt appeared.
     */
    override fun handleFinish() {
        val content = mBinding.sendPostInput.text.toString()
        val title = mBinding.sendInfoName.text.toString()
        val list = imgsAdapter.itemsView
        val originCreate = mBinding.sendPostOrigin.isChecked

        // With no body, title, images or category, the screen closes without asking. The
        // original-creation switch alone does not trigger the prompt.
        if (content.isEmpty() && list.isNullOrEmpty() && title.isEmpty() && cacheBean.skuBean == null) {
            finish()
        } else {
            MaterialDialog(this).apply {
                this.title(
                    text = AppHolder.getApp().getString(R.string.SendInfoActivity_string_save_edit)
                )
                negativeButton(
                    text = AppHolder.getApp().getString(R.string.SendInfoActivity_string_not_save)
                ) {
                    CacheStore.clear(test)
                    finish()
                }
                positiveButton(
                    text = AppHolder.getApp().getString(R.string.SendInfoActivity_string_save)
                ) {
                    // The category is not set here because cacheBean already holds it from the
                    // dialog.
                    cacheBean.title = title
                    cacheBean.imgList = list
                    cacheBean.content = content
                    cacheBean.isOriginCraete = originCreate
                    CacheStore.save(test, cacheBean)
                    finish()
                }
            }.show()
        }
    }
}
