package com.zenvetia.calligraphy.ui.bbs.painting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.calligraphy.utils.ImageSaveUtils
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.core.ui.base.BaseActivity
import kotlinx.coroutines.launch

/**
 * Painting detail: one page per painting (swiping on brings another). The pages decide what may be
 * downloaded (free when recommended, else a credit, else VIP, else the VIP page); this screen saves
 * the pictures they hand over, using a credit first when asked to.
 */
class NewPaintingDetailActivity : BaseActivity() {
    private val viewModel: NewPaintingDetailViewModel by viewModels { ViewModelFactories.createFactory(this) }
    private lateinit var pager: ViewPager2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pager = ViewPager2(this).apply { orientation = ViewPager2.ORIENTATION_VERTICAL }
        setContentView(pager)
        ViewModelFactories.bindViewModel(this, viewModel)
        val adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = viewModel.opusIds.value.orEmpty().size
            override fun createFragment(position: Int): Fragment = PaintingDetailFragment.newInstance(viewModel.opusIds.value!![position])
        }
        pager.adapter = adapter
        viewModel.opusIds.observe(this) { adapter.notifyDataSetChanged() }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (position == adapter.itemCount - 1) viewModel.loadNext()
            }
        })
        viewModel.getPreviewDownloadList().observe(this) { download(it) }
        viewModel.getOriginDownloadList().observe(this) { download(it) }
        viewModel.start(intent.getIntExtra("bundleDataExt", 0))
    }

    private fun download(urls: List<String>?) {
        if (urls.isNullOrEmpty()) return
        lifecycleScope.launch {
            val opusId = viewModel.opusIds.value?.getOrNull(pager.currentItem) ?: 0
            if (viewModel.getConsumeDownload().value == true) {
                viewModel.getConsumeDownload().value = false
                if (!viewModel.consumeCredit(opusId)) return@launch
            }
            showLoading()
            val saved = urls.count { ImageSaveUtils.saveImageToAlbum(this@NewPaintingDetailActivity, it) }
            hideLoading()
            ToastUtils2.showToast(this@NewPaintingDetailActivity, if (saved == urls.size) "已保存到相册" else "保存失败，请重试")
        }
    }

    companion object {
        fun newIntent(context: Context, opusId: Int, fromRecommend: Boolean = false) =
            Intent(context, NewPaintingDetailActivity::class.java).putExtra("bundleDataExt", opusId).putExtra("bundleDataExt1", fromRecommend)

        fun createIntent(context: Context, opusId: Int) = newIntent(context, opusId)

        fun newInstance(context: Context, opusId: Int, fromRecommend: Boolean = false) = newIntent(context, opusId, fromRecommend)
    }
}
