/*
 * Shows study columns in a two-column grid. onCreate builds the view and sets up the RecyclerView
 * with a ColumnMoreAdapter, then launches a coroutine. That coroutine fetches the list on the IO
 * dispatcher and either submits it to the adapter or swaps the grid for an empty layout. Request
 * failures come back as an error response rather than an exception.
 */
package com.zenvetia.dailystudy.usercenter.act

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.zenvetia.appblogic.databinding.ActivityColumnMoreBinding
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.calligraphy.base.GridSpacingItemDecoration
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.netretrofit.bean.RespDataJavaBeanError
import com.zenvetia.calligraphy.ui.bbs.column.bean.RecommendColumnBean
import com.zenvetia.calligraphy.ui.bbs.home.homeprime.HomeApi
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.EventTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import network.ApiServiceFactory

class ColumnMoreActivity : BaseActivity() {
	private lateinit var binding: ActivityColumnMoreBinding
	private lateinit var adapter: ColumnMoreAdapter

	private fun setupRecyclerView() {
		binding.rvColumn.layoutManager = GridLayoutManager(this, 2)
		adapter = ColumnMoreAdapter()
		binding.rvColumn.adapter = adapter

		// The 15 dp gap in pixels, truncated by toInt: a density of 2.0 gives 30, and 2.625 gives
		// 39.
		val spacePx = (15 * DensityUtils.getDensity()).toInt()
		val itemDecoration = GridSpacingItemDecoration(2, spacePx)
		binding.rvColumn.addItemDecoration(itemDecoration)
	}

	private fun initViewModel() {
		lifecycleScope.launch {
			val data = reqColumnList()
			// Any result that fails this check, including the error response from reqColumnList,
			// hides the grid and shows the empty layout.
			if (data.isSuccessDataNotEmpty()) {
				val value = data.value
				adapter.submitList(value)
			} else {
				binding.rvColumn.visibility = View.GONE
				binding.layoutEmpty.visibility = View.VISIBLE
			}
		}
	}

	private suspend fun reqColumnList(): RespDataJavaBean<List<RecommendColumnBean>> {
		return withContext(Dispatchers.IO) {
			try {
				val objectParam = JSONObject()
				objectParam.put("size", -1)
				val requestBody = ApiServiceFactory.instance
					.create(HomeApi::class.java)
					.fetchColumnList(objectParam)
				requestBody
			} catch (e: Exception) {
				e.printStackTrace()
				RespDataJavaBeanError("网络请求异常",e)
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		binding = ActivityColumnMoreBinding.inflate(layoutInflater)
		setContentView(binding.root)
		super.onCreate(savedInstanceState)
		setPageTitle("学习专栏")
		// Must run before initViewModel so the lateinit adapter exists when submitList runs.
		setupRecyclerView()
		initViewModel()
		EventTracker.trackPage("1000", "701")
	}
}
