/*
 * Builds a header row with three entries: a painting page, a picture-making page and an album
 * link. The album link is shown or hidden by a brand flag when the view is built. The first two
 * entries start activities directly. The album entry asks a ZhouYiViewModel for a page path and
 * listens for its answer. The view model and lifecycle owner come from the view tree, which exists
 * only once the view is attached to a window. So the observers are registered at attach time, and
 * the album click is wired to work after that.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import account.BrandManager
import com.zenvetia.appblogic.databinding.HeaderPaintingBinding
import com.zenvetia.calligraphy.base.CommonLoadingDialog
import com.zenvetia.calligraphy.ui.bbs.makepic.MakePicMainActivity
import com.zenvetia.calligraphy.ui.bbs.painting.NewPaintingMainActivity
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.DialogUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.dailystudy.usercenter.ui.main.find.zhouyi.ZhouYiViewModel
import app.util.PagePathNavigator
import app.util.ToastUtils
import com.zenvetia.appttstudy.R

class PaintingHeader
@JvmOverloads constructor(context: Context) : LinearLayoutCompat(context) {
    private val inflater = LayoutInflater.from(context)

    private val binding = HeaderPaintingBinding.inflate(inflater, this, true)

    // Resolved on first use from the nearest ViewModelStoreOwner in the view tree. Any other view
    // under the same owner therefore gets the same ZhouYiViewModel instance. The non-null
    // assertion throws if this runs before the view is attached.
    private val viewModel by lazy {
        ViewModelProvider(findViewTreeViewModelStoreOwner()!!)[ZhouYiViewModel::class.java]
    }

    // One dialog instance, created lazily, is reused for every show and dismiss, so dismissDialog
    // acts on the dialog that was shown.
    private val loadingDialog: DialogFragment by lazy {
        CommonLoadingDialog.newInstance()
    }

    // Must run only after attachment, because both observers look up the view tree's lifecycle
    // owner with a non-null assertion.
    private fun observeViewModel(context: Context) {
        viewModel.pagePathData.observe(findViewTreeLifecycleOwner()!!) {
            // A null result means the page-path request gave nothing usable. A missing pageId or
            // pagePath is passed on as an empty string.
            if (it != null) {
                PagePathNavigator.navigate(context, it.pageId ?: "", it.pagePath ?: "")
            } else {
                ToastUtils.showToast(context, context.getString(R.string.al_please_try_again_later))
            }
        }

        viewModel.showLoading.observe(findViewTreeLifecycleOwner()!!) {
            // Only true shows the dialog; false or null dismisses it.
            if (it == true) {
                // Throws if this view is not inside a Fragment's view hierarchy. The dialog is
                // shown through that fragment's parent FragmentManager.
                val fragment = FragmentManager.findFragment<Fragment>(this@PaintingHeader)
                DialogUtils.showDialog(
                    loadingDialog,
                    fragment.parentFragmentManager
                )
            } else {
                DialogUtils.dismissDialog(loadingDialog)
            }
        }
    }

    init {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        // The two lines read the same flag, so exactly one of tvAlbum and emptyViewTwo is visible.
        binding.tvAlbum.visibility = if (BrandManager.albumEntryFlag().value) View.VISIBLE else View.GONE
        binding.emptyViewTwo.visibility = if (BrandManager.albumEntryFlag().value) View.GONE else View.VISIBLE
        binding.paintingEntry.setOnClickListener { openPaintingMain(context, it) }
        binding.makePicEntry.setOnClickListener { openMakePic(context, it) }
        binding.tvAlbum.setOnClickListener { requestAlbumPage(it) }

        // The observers must be registered only once, and only when attached. The listener removes
        // itself on the first attach, so later reattaches do not add duplicate observers.
        if (ViewCompat.isAttachedToWindow(this)) observeViewModel(context)
        else {
            addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    removeOnAttachStateChangeListener(this)
                    observeViewModel(context)
                }

                override fun onViewDetachedFromWindow(v: View) {}
            })
        }
    }

    // Results arrive asynchronously through pagePathData, which observeViewModel turns into
    // navigation or a toast. showLoading drives the loading dialog.
    private fun requestAlbumPage(it: View) {
        AndroidUtils.ClickGuard.check(it)
        viewModel.requestPagePath(
            "photo:generator", "/pages/album/index/index", "yingjizhizuo-APP"
        )
        EventTracker.track(
            "click_yingji_guohua",
            "community_painting_page"
        )
    }

    companion object {
        private fun openPaintingMain(context: Context, it: View) {
            context.startActivity(NewPaintingMainActivity.newIntent(context))
            EventTracker.track(
                "click_picview_button",
                "community_painting_page"
            )
        }

        private fun openMakePic(context: Context, it: View) {
            val intent = Intent()
            intent.setClass(context, MakePicMainActivity::class.java)
            context.startActivity(intent)
            EventTracker.track(
                "click_square_frame_button",
                "community_painting_page"
            )
        }
    }
}
