/*
 * Shows the points home from IntegralViewModel and refreshes it on every resume. The home info
 * observer sets the points, the sign button and the sign-in days. The sign-in observer opens the
 * success dialog with the points earned. A sign-in tap goes through the view model, which reloads
 * the home info afterwards, so the button disables once the server reports the day signed.
 */
package com.zenvetia.dailystudy.usercenter.ui.integral

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvetia.appblogic.databinding.ActivityIntegralBinding
import com.zenvetia.appttstudy.R
import com.zenvetia.core.ui.base.BaseActivity

/** The points home: the user's points, the daily sign-in, the points records and the lottery. */
@Route(path = "/integral/home")
class IntegralActivity : BaseActivity() {
    private lateinit var binding: ActivityIntegralBinding
    private val viewModel: IntegralViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The content view is set before super.onCreate, so the layout is in place when the base
        // class's onCreate runs.
        binding = ActivityIntegralBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.find_integral_title))
        viewModel.homeInfoData().observe(this) { info ->
            binding.tvPoints.text = (info?.userIntegral ?: 0).toString()
            val signed = info?.isSign == true
            binding.btnSign.isEnabled = !signed
            binding.btnSign.text = getString(if (signed) R.string.find_signed else R.string.find_sign_in)
            binding.tvSignDays.text = getString(R.string.find_sign_days, info?.signDays ?: 0)
        }
        viewModel.signInData().observe(this) { score ->
            if (score != null) {
                // The points are passed as an int, and a non-numeric score becomes 0. showNow
                // commits the dialog at once.
                SignInSuccessDialog().apply { arguments = bundleOf("bundleData" to (score.toIntOrNull() ?: 0)) }
                    .showNow(supportFragmentManager, "SignInSuccessDialog")
            }
        }
        binding.btnSign.setOnClickListener { viewModel.signIn() }
        binding.tvDetail.setOnClickListener { startActivity(Intent(this, CreditDetailActivity::class.java)) }
        binding.tvLottery.setOnClickListener { startActivity(Intent(this, IntegralLotteryActivity::class.java)) }
        binding.tvPrize.setOnClickListener { startActivity(Intent(this, MyPrizeActivity::class.java)) }
        binding.tvSignDays.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // Reloading here refreshes the points after returning from the records, lottery or prize
        // pages.
        viewModel.loadHomeInfo()
    }
}
