/*
 * An embedded fragment form of the chapter-position grid, using the same adapter and the same
 * spacing decoration as the dialog. onAttach reads the supplier and teacherUnitId from the
 * arguments. onViewCreated computes the spacing from screen size and orientation. Each onResume
 * then fills the grid. refreshList does nothing until the fragment is attached and a presenter is
 * present, so the loading layout stays visible until then.
 */
package com.zenvetia.course.ui.video.newVideo.anchor

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.base.BaseFragment
import com.zenvetia.course.databinding.FragmentPointVideoPositionBinding
import com.zenvetia.course.entity.TkChapterEntity
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.ListUtils
import ub.PointVideoPresenter

class PointVideoPositioningFragment : BaseFragment() {
    lateinit var mViewBinding: FragmentPointVideoPositionBinding

    private var mPresenter: PointVideoPresenter? = null
    private var mAdapter: PointVideoPositionAdapter? = null
    /**
     * The value 1 matches the default used when the argument is read in onAttach.
     */
    private var mSupplier = 1
    private var mTeacherUnitId: Long = 0
    private var mChapterList: ArrayList<TkChapterEntity> = ArrayList()
    private var mainSpacing = 0

    /**
     * 记录是否已添加 ItemDecoration，避免重复加入
     */
    private var mHasItemDecoration = false

    /**
     * 参数初始化：获取供应商和teacherUnitId
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // requireArguments throws when the fragment has no argument bundle; missing keys fall back
        // to 1 and 0.
        mSupplier = requireArguments().getInt("supplier", 1)
        mTeacherUnitId = requireArguments().getLong("teacherUnitId", 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mViewBinding = FragmentPointVideoPositionBinding.inflate(LayoutInflater.from(getContext()), container, false)
        return mViewBinding.root
    }

    /**
     * 初始化列表间距和加载状态
     */
    private fun setupLayout() {
        val currentOrientation = resources.configuration.orientation

        val mainRadius: Float
        // In portrait, 320 is taken off the screen width before the dp-to-pixel conversion. In
        // landscape, 320 dp is converted first and then taken off the screen height.
        mainRadius = if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            DensityUtils.dpToPx(getContext(), (DensityUtils.screenWidthOf(context) - 320).toFloat())
        } else {
            DensityUtils.screenHeightOf(context) - DensityUtils.dpToPx(getContext(), 320f)
        }
        //列表项间隔
        mainSpacing = (mainRadius / 4).toInt()

        showLoading(true)
        if (mSupplier != 1
        ) {
            //只有供应商1展示打点列表
            showNoData(true)
            showLoading(false)
        }
    }

    private fun showRecyclerView(isShow: Boolean) {
        mViewBinding.fragmentPointVideoRecyclerview?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    private fun showLoading(isShow: Boolean) {
        mViewBinding.fragmentPointVideoLoadingLayout?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    private fun showNoData(isShow: Boolean) {
        mViewBinding.fragmentPointVideoNoDataLayout?.setVisibility(if (isShow) View.VISIBLE else View.GONE)
    }

    /**
     * 刷新列表，每次可见时调用
     */
    private fun refreshList() {
        // An early return here leaves the loading layout showing.
        if (getContext() == null || !isAdded || mPresenter == null) {
            return
        }
        if (mAdapter == null) {
            mAdapter = PointVideoPositionAdapter(requireContext(), mChapterList, mPresenter!!, mTeacherUnitId)
        }
        showLoading(false)
        if (!ListUtils.isNullOrEmpty(mChapterList)) {
            showRecyclerView(true)
            // The layout manager and adapter are set again on every resume, and the flag keeps the
            // decoration from being added twice.
            setupRecyclerView()
            showNoData(false)
        } else {
            showNoData(true)
        }
    }

    private fun setupRecyclerView() {
        mViewBinding.fragmentPointVideoRecyclerview?.setLayoutManager(GridLayoutManager(getContext(), 2))
        mViewBinding.fragmentPointVideoRecyclerview?.setAdapter(mAdapter)
        if (!mHasItemDecoration) {
            mHasItemDecoration = true
            mViewBinding.fragmentPointVideoRecyclerview?.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect[mainSpacing, 0, mainSpacing] = 0
                }
            })
        }
    }

    /**
     * The list is refreshed every time the fragment comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        refreshList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new view brings a new RecyclerView that has no decoration yet, so the flag is cleared
        // even though the fragment instance survives.
        mHasItemDecoration = false
        setupLayout()
    }
}
