/*
 * Shows the user's credit balance, fetched once when the screen is created. A button routes to
 * /integral/home through ARouter.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.mine

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvetia.appttstudy.databinding.ActivityIntegralMallBinding
import com.zenvetia.core.ui.base.BaseActivity
import kotlinx.coroutines.launch
import network.ApiServiceFactory
import com.zenvetia.appttstudy.R

/** The credits mall entry of the MINE menu: the user's credits, and the way to the credits centre. */
class IntegralMallActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityIntegralMallBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(MineFuncType.MALL.title)
        // A placeholder until the request returns.
        binding.tvCreditAmount.text = "0"
        binding.btnCreditHome.setOnClickListener { ARouter.getInstance().build("/integral/home").navigation(this) }
        // The request runs in lifecycleScope, so it is cancelled if the activity is destroyed.
        lifecycleScope.launch {
            val result = runCatching { ApiServiceFactory.create(NotificationApi::class.java).getCreditInfo() }.getOrNull()
            // The let block returns Unit, so the error text shows only when the request throws, is
            // not successful, or has no value.
            result?.takeIf { it.isSuccess }?.value?.let { binding.tvCreditAmount.text = it.integralAmount.toString() }
                ?: binding.tvCreditAmount.setText(R.string.bf_network_error)
        }
    }
}
