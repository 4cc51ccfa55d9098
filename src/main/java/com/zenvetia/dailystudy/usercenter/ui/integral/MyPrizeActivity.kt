/*
 * Shows the user's won prizes as a list. onCreate sets up the layout and a vertical list, fetches
 * the prize list once and hands the result to PrizeAdapter. A failed response, null data or any
 * exception all become an empty list. An empty list shows tvEmpty above an adapter with no rows.
 * PrizeAdapter only reads the list it is given.
 */
package com.zenvetia.dailystudy.usercenter.ui.integral

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.appblogic.databinding.ActivityMyPrizeBinding
import com.zenvetia.appblogic.databinding.ItemMyPrizeBinding
import com.zenvetia.appttstudy.R
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.entity.PrizeResultEntity
import kotlinx.coroutines.launch
import network.ApiServiceFactory
import retrofit2.http.GET
import retrofit2.http.Headers

/** The prizes the user has won in the lottery. */
class MyPrizeActivity : BaseActivity() {

    /**
     * Retrofit interface that ApiServiceFactory builds on each load; the listed headers are sent
     * with the GET exactly as written.
     */
    interface MyPrizeApi {
        @Headers("gateway:1", "Unsafe: True", "common_params: userId")
        @GET("/joint/gift/getMyPrizeList")
        suspend fun getMyPrizeList(): RespDataJavaBean<List<PrizeResultEntity>?>
    }

    private lateinit var binding: ActivityMyPrizeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityMyPrizeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.find_my_prize))
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // The coroutine belongs to the activity's lifecycle, so it is cancelled if the activity is
        // destroyed before the reply arrives.
        lifecycleScope.launch {
            val prizes = try {
                // takeIf turns a response whose isSuccess is false into null, so it ends up empty
                // just like a thrown exception.
                ApiServiceFactory.create(MyPrizeApi::class.java).getMyPrizeList().takeIf { it.isSuccess }?.data
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }.orEmpty()
            binding.tvEmpty.visibility = if (prizes.isEmpty()) View.VISIBLE else View.GONE
            binding.recyclerView.adapter = PrizeAdapter(prizes)
        }
    }

    private class PrizeAdapter(val items: List<PrizeResultEntity>) : RecyclerView.Adapter<PrizeAdapter.Holder>() {
        class Holder(val item: ItemMyPrizeBinding) : RecyclerView.ViewHolder(item.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemMyPrizeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val prize = items[position]
            holder.item.tvName.text = prize.name
            // Shows the valid period as start-end; a null bound prints as nothing, so a null end
            // with start "A" gives "A-" rather than "A-null".
            holder.item.tvTime.text = "${prize.validStartTime.orEmpty()}-${prize.validEndTime.orEmpty()}"
        }
    }
}
