/*
 * Hosts a pager of painting pages whose list of opus ids lives in the view model. The list starts
 * as the asked id and grows when the last page is selected or when only one id is known, and each
 * change redraws the pager. The title follows the selected painting's name once that painting has
 * loaded. Requests from the preview or full-size download lists go through download, which notes
 * the current page's opus and asks through openUrlListWithPermission. openUrlList spends a credit
 * first when the consume flag is set, then saves each picture.
 */
package com.zenvetia.calligraphy.ui.bbs.painting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.zenvetia.calligraphy.base.CommonDialog
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ImageSaveUtils
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.core.ui.base.BaseActivity
import kotlinx.coroutines.launch
import permissions.dispatcher.PermissionRequest
import java.util.ArrayList

/**
 * Famous paintings, one page each ([PaintingDetailFragment]): it starts with the painting asked for,
 * and swiping past the last one adds another. A page asks for downloads through the shared view
 * model (free for the recommended painting, else by a credit, else for painting VIPs, else the VIP
 * page); this screen saves the pictures once storage may be written, using the credit first when
 * one is to be spent.
 */
class NewPaintingDetailActivity : BaseActivity() {
    /**
     * The view model outlives rotation, so the ids and the loaded paintings survive and the pager
     * rebuilds from them.
     */
    private val viewModel: NewPaintingDetailViewModel by viewModels { ViewModelFactories.createFactory(this) }
    /**
     * Opus id of the first page, or 0 when the intent carries none.
     */
    private val opusId by lazy { intent.getIntExtra("bundleDataExt", 0) }
    /**
     * Opus of the page on screen when the latest download was asked for. openUrlList spends the
     * credit against it because the user may have swiped on by then.
     */
    private var downloadOpusId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The pager needs a fixed id so the FragmentStatePagerAdapter can put its page fragments
        // into it and restore them.
        val pager = ViewPager(this).apply { id = com.zenvetia.appttstudy.R.id.painting_detail_pager }
        setContentView(pager)
        // Only the visible page is resumed. Count and items both read the current opusIds, so they
        // stay in step with the list that the observer below announces.
        val adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = viewModel.opusIds.value.orEmpty().size
            override fun getItem(position: Int): Fragment = PaintingDetailFragment.newInstance(viewModel.opusIds.value.orEmpty()[position])
        }
        pager.adapter = adapter
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                val ids = viewModel.opusIds.value.orEmpty()
                // A painting that hasn't loaded yet leaves the title unchanged, and the
                // getPainting call starts its load on first ask.
                ids.getOrNull(position)?.let { id -> viewModel.getPainting(id).value?.opusName?.let { setPageTitle(it) } }
                // Selecting the last page fetches one more painting so there is always a next
                // page. For example, with ids [5, 9], selecting page 1 loads a third.
                if (position == ids.size - 1) viewModel.loadNext()
            }
        })
        ViewModelFactories.bindViewModel(this, viewModel)
        viewModel.opusIds.observe(this) { ids ->
            adapter.notifyDataSetChanged()
            // With only the start id there is nothing to swipe to, so a second painting is fetched
            // at once. loadNext skips ids already listed, so a repeat leaves the size at 1 and
            // doesn't trigger this again.
            if (ids.size == 1) viewModel.loadNext()
        }
        // Titles the first page from the asked painting. On later pages, onPageSelected sets the
        // title instead.
        viewModel.getPainting(opusId).observe(this) { if (pager.currentItem == 0) setPageTitle(it.opusName) }
        // start seeds the ids only when the list is empty, so a re-created activity keeps its
        // swiped pages.
        viewModel.start(opusId)
        // The preview and full-size lists both end in the same save path.
        viewModel.getPreviewDownloadList().observe(this) { download(it, pager) }
        viewModel.getOriginDownloadList().observe(this) { download(it, pager) }
        EventTracker.track("pic_detail_page_show", "pic_detail_page", opusId.toString())
    }

    private fun download(urls: ArrayList<String>?, pager: ViewPager) {
        // Null or empty lists are ignored.
        if (urls.isNullOrEmpty()) return
        // Falls back to the starting opus when the pager position has no id.
        downloadOpusId = viewModel.opusIds.value.orEmpty().getOrNull(pager.currentItem) ?: opusId
        openUrlListWithPermission(this, urls)
    }

    /** Saves [urlList] to the album (storage permission given), after spending the credit if one is due. */
    fun openUrlList(urlList: ArrayList<String>) {
        lifecycleScope.launch {
            // The flag is cleared before the server call so a second delivery of the same request
            // doesn't spend another credit. If spending fails, nothing is saved.
            if (viewModel.getConsumeDownload().value == true) {
                viewModel.getConsumeDownload().value = false
                if (!viewModel.consumeCredit(downloadOpusId)) return@launch
            }
            showLoading()
            // count calls the saver on every URL, so one failure doesn't stop the rest. The toast
            // reports success only when all were saved, so 2 of 3 saved shows the failure text.
            val saved = urlList.count { ImageSaveUtils.saveImageToAlbum(this@NewPaintingDetailActivity, it) }
            hideLoading()
            ToastUtils2.showToast(this@NewPaintingDetailActivity, if (saved == urlList.size) "已保存到相册" else "保存失败，请重试")
        }
    }

    /**
     * Explains why storage is needed. Only the positive button lets the permission request go on.
     */
    fun showPermissionRationale(request: PermissionRequest) {
        CommonDialog.Builder(this)
            .setMessage("我们需要获取存储空间，为您存储图片信息")
            .setNegativeText("取消")
            .setPositiveText("确定")
            .setPositiveClickListener { request.proceed() }
            .build().show()
    }

    fun showPermissionDenied() = ToastUtils2.showToast(this, "无法获取手机存储权限，不能正常保存图片，请开启权限后再次进行保存")

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the package-level handler together with this activity.
        com.zenvetia.calligraphy.ui.bbs.painting.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    companion object {
        /**
         * The opus id goes under bundleDataExt, which opusId above reads. The recommend flag goes
         * under bundleDataExt1, which this activity itself doesn't read.
         */
        fun newIntent(context: Context, opusId: Int, fromRecommend: Boolean = false) =
            Intent(context, NewPaintingDetailActivity::class.java).putExtra("bundleDataExt", opusId).putExtra("bundleDataExt1", fromRecommend)

        /**
         * The same intent, with the recommend flag left at false.
         */
        fun createIntent(context: Context, opusId: Int) = newIntent(context, opusId)

        /** For the recall push, started from the application's context. */
        fun newInstance(context: Context, opusId: Int, fromRecommend: Boolean = false) =
            newIntent(context, opusId, fromRecommend).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
