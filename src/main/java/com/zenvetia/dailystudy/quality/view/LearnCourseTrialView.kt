/*
 * Shows trial courses, videos and an ad slot in a RecyclerView backed by LearnTrialViewAdapter.
 * reqData fetches courses on the IO dispatcher and, only when isZhouyiApp is true, the video tab
 * list, then builds CommonWrapBean rows keyed by view type and replaces the adapter contents.
 * showAdvertise appends an ad row, and reqData carries an existing ad row to the end of the
 * rebuilt list, so the two can run in either order. Record callbacks set on this view are passed
 * on to the adapter when they are assigned.
 */
package com.zenvetia.dailystudy.quality.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.zenvetia.appblogic.databinding.LearnNewTrilaViewBinding
import com.zenvetia.calligraphy.base.AppConfig2
import com.zenvetia.calligraphy.base.bean.CommonWrapBean
import com.zenvetia.core.netretrofit.bean.RespBase
import com.zenvetia.core.netretrofit.bean.RespJavaBeanError
import com.zenvetia.calligraphy.ui.bbs.advertise.ADView
import com.zenvetia.calligraphy.ui.bbs.bean.NewTrialCourseBean
import com.zenvetia.calligraphy.utils.DialogUtils
import com.zenvetia.calligraphy.utils.getLayoutInflate
import com.zenvetia.dailystudy.gxvideo.GXVideoViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiServiceFactory

class LearnCourseTrialView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val binding =
        LearnNewTrilaViewBinding.inflate(context.getLayoutInflate(), this, true)

    /**
     * The callback reaches the adapter as soon as it is assigned, and course holders pick it up at
     * their next bind.
     */
    var showRecordCB: ((NewTrialCourseBean) -> Unit)? = null
        set(value) {
            field = value
            adapter.setShowRecordCB(value)
        }

    var clickRecordCB: ((NewTrialCourseBean) -> Unit)? = null
        set(value) {
            field = value
            adapter.setClickRecordCB(value)
        }

    private var adapter = LearnTrialViewAdapter()

    init {
        binding.recyclerView.adapter = adapter
    }

    /**
     * Any exception from creating the service or making the request becomes a RespJavaBeanError,
     * so callers get a RespBase instead of a throw.
     */
    suspend fun getNewTrialCourse(): RespBase<List<NewTrialCourseBean>> {
        return withContext(Dispatchers.IO){
            try {
                val respCourse = ApiServiceFactory.create(TrialCourseService::class.java).fetchNewTrialCourse()
                respCourse
            } catch (e: Exception) {
                e.printStackTrace()
                RespJavaBeanError("网络获取失败", e)
            }
        }
    }

    /**
     * The callback receives the ADView when the ad row's holder is created. Repeated calls add
     * only one ad row. On an empty adapter a title row (type 1) goes in first, so the ad never
     * stands alone.
     */
    fun showAdvertise(callback: (ADView) -> Unit) {
        adapter.setAdCallback(callback)

        // view type 5 is the advertisement item, kept at the end of the list
        val lastItem = adapter.getLastItem()
        if (lastItem?.type != 5) {
            if (adapter.getItemCount() == 0) {
                adapter.addItem(CommonWrapBean(1, true))
            }
            adapter.addItem(CommonWrapBean(5, true))
        }

    }

    /**
     * Runs on the app-wide scope from DialogUtils, so the work is not tied to this view's
     * lifetime. limitRecommCourse caps the type 3 row: for example, 5 courses with a limit of 3
     * keep the first 3.
     */
    fun reqData(limitRecommCourse: Int = Int.MAX_VALUE, inAddress: Boolean = false) {
        DialogUtils.appScope().launch {
            val dataList = mutableListOf<CommonWrapBean>()
            val courseResp = getNewTrialCourse()
            val videoList = if (AppConfig2.isZhouyiApp()) {
                GXVideoViewModel.reqVideoTabList().value
            } else {
                null
            }
            val courseList = courseResp.value
            // If there are neither courses nor videos, the list is only the no-data row (type 2).
            // Otherwise it starts with the title row (type 1).
            if (courseList.isNullOrEmpty() && videoList.isNullOrEmpty()) {
                dataList.add(CommonWrapBean(2, true))
            } else {
                dataList.add(CommonWrapBean(1, true))

                if (!courseList.isNullOrEmpty()) {
                    if (courseList.count() > limitRecommCourse) {
                        dataList.add(
                            CommonWrapBean(
                                3, courseList.take(limitRecommCourse), inAddress
                            )
                        )
                    } else {
                        dataList.add(CommonWrapBean(3, courseList, inAddress))
                    }

                }

                if (!videoList.isNullOrEmpty()) {
                    dataList.add(CommonWrapBean(4, videoList))
                }
            }

            // Index 0 always holds the type 1 or type 2 row here. In address mode that row is
            // replaced by the address header (type 6), even when there is no data.
            if (inAddress) {
                dataList.removeAt(0)
                dataList.add(0, CommonWrapBean(6, true))
            }

            // An ad row from an earlier showAdvertise call is kept last, which is where the
            // adapter's ad removal expects it.
            val lastItem = adapter.getLastItem()
            if (lastItem?.type == 5) {
                dataList.add(lastItem)
            }

            adapter.replaceAll(dataList)
            // A full refresh is used because row types and counts can change between rebuilds.
            adapter.notifyDataSetChanged()
        }
    }


    /**
     * When set, this runs instead of the default tracking event after the more button on the
     * no-data or address header navigates.
     */
    fun setClickNoDataRecord(click: () -> Unit) {
        adapter.setClickNoDataRecord(click)
    }

}
