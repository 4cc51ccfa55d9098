/*
 * A dialog that slides in on the right and shows chapter positions in a two-column grid, using
 * PointVideoPositionAdapter. onCreate runs the steps in order: report the open event, size the
 * window, build the views, wire the close button, apply the initial selection, then register the
 * dismiss report. Only supplier 1 or 3 gets the grid; any other supplier shows the no-data layout,
 * and no adapter is ever created. The flag mHasItemDecoration keeps the grid to a single spacing
 * decoration even when setup runs more than once.
 */
package com.zenvetia.course.ui.video.newVideo.anchor

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StyleRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.ViewBindingProperty
import com.zenvetia.course.databinding.DialogPointVideoPositionBinding
import com.zenvetia.course.entity.TkChapterEntity
import app.util.DensityUtils
import app.util.EventReporter
import base.res.GiftListener
import com.zenvetia.appttstudy.R
import ub.PointVideoPresenter

class PointVideoPositionDialog(
    private val mContext: Context, @StyleRes themeResId: Int,
    private var chapterList: List<TkChapterEntity>,
    private val mSupplier: Int,
    presenter: PointVideoPresenter,
    private var mCurrentPosition: Int,
    private val mTeacherUnitId: Long
) : Dialog(mContext, themeResId) {

    val mViewBinding: DialogPointVideoPositionBinding by ViewBindingProperty(DialogPointVideoPositionBinding::class.java)

    /**
     * Held as nullable, but setupAdapter reads it with !!, so it must still be set when the
     * adapter is built.
     */
    private var mPresenter: PointVideoPresenter? = presenter
    private var mAdapter: PointVideoPositionAdapter? = null
    /**
     * Set in initViews before setupAdapter, so the decoration reads the final value when the grid
     * lays out.
     */
    private var mainSpacing: Int = 0

    /**
     * 记录是否已添加 ItemDecoration，多次初始化可导致重复加入
     */
    private var mHasItemDecoration: Boolean = false


    /**
     * 初始化弹框的样式和动画
     */
    fun setupWindow() {
        val window = getWindow()
        val layoutParams = window?.getAttributes()
        //在这里添加这个style
        window?.setWindowAnimations(R.style.rightInRightOut)
        //右边居中
        window?.setGravity(Gravity.RIGHT)
        // The width is given in dp and converted to pixels, while the height fills the whole
        // screen.
        val width = 375f
        val height = ViewGroup.LayoutParams.MATCH_PARENT
        // With no window attributes, the window keeps its default size.
        if (layoutParams != null) {
            layoutParams.width = DensityUtils.dpToPx(getContext(), width).toInt()
            layoutParams.height = height
            window?.setAttributes(layoutParams)
        }
    }

    fun setupCloseListener() {
        mViewBinding.commonTitle.setCloseListener{
            // cancel also dismisses the dialog, so this path fires the close report registered in
            // onCreate.
            this.cancel()
        }
    }

    fun initViews() {
        mainSpacing = DensityUtils.dpToPx(getContext(), 12.5f).toInt()
        // Loading is shown first, and each branch below hides it again.
        showLoading(true)
        if (mSupplier != 1 && mSupplier != 3
        ) {
            //只有供应商1和3展示打点列表
            showNoData(true)
            showLoading(false)
        } else {
            setupAdapter()
        }
    }

    fun setupAdapter() {
        // The adapter is built only once and is reused whenever setup runs again.
        if (mAdapter == null) {
            mAdapter = PointVideoPositionAdapter(getContext(), chapterList, mPresenter!!, mTeacherUnitId)
        }
        showLoading(false)
        // An empty list shows the no-data layout and leaves the grid's visibility unchanged.
        if (chapterList.size > 0) {
            showRecyclerView(true)
            setupRecyclerView()
        } else {
            showNoData(true)
        }
    }

    fun setupRecyclerView() {
        mViewBinding.dialogPointVideoRecyclerview.setLayoutManager(GridLayoutManager(getContext(), 2))
        mViewBinding.dialogPointVideoRecyclerview.setAdapter(mAdapter)
        if (!mHasItemDecoration) {
            mHasItemDecoration = true
            mViewBinding.dialogPointVideoRecyclerview?.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

                    // This sets left = mainSpacing, top = 0, right = mainSpacing and bottom = 0.
                    // If dpToPx scales 12.5 by a density of 2, each side gets 25 px, so
                    // neighbouring cells end up 50 px apart.
                    outRect[mainSpacing, 0, mainSpacing] = 0
                }
            })
        }
    }

    /**
     * Does nothing when no adapter exists, which is the case for suppliers other than 1 and 3.
     */
    fun updateSelectedPosition(selectedPosition: Int) {
        mAdapter?.setSelectedPosition(selectedPosition)
    }

    private fun showRecyclerView(isShow: Boolean) {
        mViewBinding.dialogPointVideoRecyclerview.setVisibility(if (isShow) View.VISIBLE else View.GONE)
    }

    fun showLoading(isShow: Boolean) {
        mViewBinding.dialogPointVideoLoadingLayout.setVisibility(if (isShow) View.VISIBLE else View.GONE)
    }

    fun showNoData(isShow: Boolean) {
        mViewBinding.dialogPointVideoNoDataLayout.setVisibility(if (isShow) View.VISIBLE else View.GONE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The course id is reported only when the context implements GiftListener; a null course
        // is sent as the text "null".
        if (mContext is GiftListener) {
            EventReporter.reportActionDetail("open_chapter_position", "short_replay_page", "id", mContext.course?.courseId.toString())
        }
        mViewBinding
        setupWindow()
        initViews()
        setupCloseListener()
        // This runs after initViews so that the adapter already exists when the selection is
        // applied.
        updateSelectedPosition(mCurrentPosition)
        // This fires on every dismissal path, including cancel from the close button.
        setOnDismissListener { dialog: DialogInterface? ->
            if (mContext is GiftListener) {
                EventReporter.reportActionDetail("close_chapter_position", "short_replay_page", "id", mContext.course?.courseId.toString())
            }
        }
    }
}
