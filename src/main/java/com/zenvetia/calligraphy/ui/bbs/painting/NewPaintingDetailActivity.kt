package com.zenvetia.calligraphy.ui.bbs.painting

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.ImageSaveUtils
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.core.ui.base.BaseActivity
import kotlinx.coroutines.launch

/**
 * A famous painting: its pictures, name, painter, age and study text, praise, and download of its
 * pictures (HD preview, full size, line drawing). A download is free for the recommended painting;
 * otherwise it uses one of the viewer's credits (asked first), otherwise it needs painting VIP, and
 * without VIP the VIP page opens.
 */
class NewPaintingDetailActivity : BaseActivity() {
    private val viewModel: NewPaintingDetailViewModel by viewModels { ViewModelFactories.createFactory(this) }
    private val opusId by lazy { intent.getIntExtra("bundleDataExt", 0) }
    private lateinit var pictures: LinearLayout
    private lateinit var info: TextView
    private lateinit var praise: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pad = (16 * resources.displayMetrics.density).toInt()
        pictures = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        info = TextView(this).apply { setTextColor(Color.parseColor("#333333")); textSize = 15f; setPadding(pad, pad, pad, pad) }
        praise = button("赞") { switchPraise() }
        val bar = LinearLayout(this).apply {
            addView(praise, LinearLayout.LayoutParams(0, pad * 3, 1f))
            addView(button("下载") { showDownloadOptions() }, LinearLayout.LayoutParams(0, pad * 3, 1f))
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(ScrollView(context).apply {
                addView(LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    addView(pictures)
                    addView(info)
                })
            }, LinearLayout.LayoutParams(-1, 0, 1f))
            addView(bar)
        })
        ViewModelFactories.bindViewModel(this, viewModel)
        viewModel.start(opusId)
        viewModel.loadVip(opusId)
        viewModel.getPainting(opusId).observe(this) { show(it) }
        viewModel.getPreviewDownloadList().observe(this) { download(it) }
        viewModel.getOriginDownloadList().observe(this) { download(it) }
        EventTracker.track("pic_detail_page_show", "pic_detail_page", opusId.toString())
    }

    private fun button(text: String, onClick: () -> Unit) = TextView(this).apply {
        this.text = text
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor("#333333"))
        setOnClickListener { onClick() }
    }

    private fun show(p: PaintingDetailDataObject) {
        setPageTitle(p.opusName)
        pictures.removeAllViews()
        p.previewImageUrl?.split(",")?.filter { it.isNotBlank() }?.forEach { url ->
            val image = ImageView(this).apply { adjustViewBounds = true }
            pictures.addView(image, LinearLayout.LayoutParams(-1, -2))
            Glide.with(image).load(url).into(image)
        }
        info.text = listOfNotNull(p.opusName, listOfNotNull(p.opusAuthor, p.opusTime).joinToString(" · "), p.opusQuality, p.opusContent)
            .filter { it.isNotEmpty() }.joinToString("\n\n")
        praise.text = (if (p.isPraise == true) "已赞" else "赞") + " ${p.praiseCount ?: 0}"
    }

    private fun switchPraise() {
        val live = viewModel.getPainting(opusId)
        val p = live.value ?: return
        lifecycleScope.launch {
            val praised = p.isPraise == true
            if (viewModel.praise(p.taskId ?: 0, !praised)) {
                live.value = p.copy(isPraise = !praised, praiseCount = ((p.praiseCount ?: 0) + if (praised) -1 else 1).coerceAtLeast(0))
            }
        }
        EventTracker.track("click_thumbup", "pic_detail_page", opusId.toString())
    }

    private fun showDownloadOptions() {
        val painting = viewModel.getPainting(opusId).value ?: return
        val vip = viewModel.vip.value ?: return
        val options = linkedMapOf(
            "高清图（适用于屏保）" to painting.previewImageUrl,
            "超清图（适用于临摹）" to vip.originImageUrl
        )
        if (!vip.lineDrawingUrl.isNullOrEmpty()) options["白描图"] = vip.lineDrawingUrl
        val labels = options.keys.toTypedArray()
        AlertDialog.Builder(this).setItems(labels) { _, which ->
            val urls = ArrayList(options[labels[which]]?.split(",").orEmpty().filter { it.isNotBlank() })
            val target = if (which == 0) viewModel.getPreviewDownloadList() else viewModel.getOriginDownloadList()
            when {
                painting.isRecommend == true -> target.value = urls
                (viewModel.getDownloadTimes().value ?: 0) > 0 -> AlertDialog.Builder(this)
                    .setMessage("您累计可下载${viewModel.getDownloadTimes().value}次作品，本次下载消耗1次，确定下载吗？")
                    .setNegativeButton("不消耗", null)
                    .setPositiveButton("消耗1次") { _, _ ->
                        viewModel.getConsumeDownload().value = true
                        target.value = urls
                    }.show()
                vip.isVip == true -> target.value = urls
                else -> {
                    ToastUtils2.showToast(this, "开通会员即可下载高清作品")
                    ARouter.getInstance().build("/dailylogic/BuyVipActivity").withInt("bundleData", 15).navigation(this)
                }
            }
        }.show()
        EventTracker.track("click_save_pic", "pic_detail_page")
    }

    private fun download(urls: List<String>?) {
        if (urls.isNullOrEmpty()) return
        lifecycleScope.launch {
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
