/*
 * Fetches a deposit by class and live id and fills five text rows with it. Launcher.createIntent
 * packs the ids as extras, and onCreate reads them back into the request body. Nothing is filled
 * in when the request fails.
 */
package com.zenvetia.dailystudy.usercenter.ui.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.util.PriceFormatter
import com.google.gson.JsonObject
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.module.dailylogic.databinding.ActivityDepositDetailBinding
import kotlinx.coroutines.launch
import network.ApiServiceFactory
import viewbinding.ViewBindingDelegate
import com.zenvetia.appttstudy.R

/** The deposit the user paid toward a class (by class and live id): amount, state, number, time. */
class DepositDetailActivity : BaseActivity() {

    class Launcher {
        /**
         * Null ids are sent as 0, the same default the reader uses.
         */
        fun createIntent(context: Context, classId: Int?, liveId: Int?): Intent =
            Intent(context, DepositDetailActivity::class.java)
                .putExtra("classId", classId ?: 0)
                .putExtra("liveId", liveId ?: 0)
    }

    companion object {
        val launcher = Launcher()
    }

    private val binding by ViewBindingDelegate(ActivityDepositDetailBinding::class.java, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Reads the binding delegate before super.onCreate so it is created first.
        binding
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.mall_deposit_detail))
        val body = JsonObject().apply {
            addProperty("classId", intent.getIntExtra("classId", 0))
            addProperty("liveId", intent.getIntExtra("liveId", 0))
        }
        lifecycleScope.launch {
            // An exception, an unsuccessful response or a null value all end the coroutine here,
            // leaving the rows as laid out.
            val deposit = runCatching { ApiServiceFactory.create(OrderDetailApi::class.java).getDepositDetail(body) }
                .getOrNull()?.takeIf { it.isSuccess }?.value ?: return@launch
            binding.tvDepositName.text = deposit.itemName
            // A null amount is formatted as 0.0, and null text fields below become empty strings.
            binding.tvDepositAmount.text = getString(R.string.mall_deposit_amount, PriceFormatter.format(deposit.depositAmount ?: 0.0))
            binding.tvDepositState.text = getString(R.string.mall_deposit_state, deposit.depositState.orEmpty())
            binding.tvDepositNo.text = getString(R.string.mall_deposit_no, deposit.depositNo.orEmpty())
            binding.tvDepositTime.text = getString(R.string.mall_deposit_time, deposit.createTime.orEmpty())
        }
    }
}
