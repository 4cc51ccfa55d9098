/*
 * Asks the gold endpoint for the user's balance and shows a dialog that unlocks an activity with
 * gold or with money. Build the dialog only through newInstance: the counts travel in the
 * arguments, while the callbacks live only in fields. onCreateView works out the title, the button
 * labels and which buttons show from those arguments. Every button dismisses the dialog before it
 * runs its callback. queryBalance does its request on the IO dispatcher.
 */
package com.zenvetia.calligraphy.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonObject
import com.zenvetia.appblogic.databinding.DialogSigninUnlockBinding
import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.ui.bbs.clock.entity.ClockInUserGoldInfo
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.ApiServiceFactory
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/** The user's gold coins. */
interface GoldApi {
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/small/siteApi/gold/userGold")
    suspend fun getUserGold(@Body json: JsonObject): RespDataJavaBean<ClockInUserGoldInfo>
}

/**
 * Unlocks a paid activity: shows the gold it costs against the user's balance. With enough gold
 * the gold button signs up ([cancelChange] true); without, it goes to earn gold ([cancelChange]
 * false). When the activity has a money price the pay button starts payment ([pay], then [action]).
 * Closing calls [cancel].
 */
class SigninUnlockDialog : DialogFragment() {

    /**
     * The callbacks are plain fields, not arguments. A dialog the system recreates through the
     * no-argument constructor therefore runs these no-op defaults.
     */
    private var pay: () -> Unit = {}
    private var cancel: () -> Unit = {}
    private var action: () -> Unit = {}
    private var cancelChange: (Boolean) -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.commonDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val needGold = args.getInt("needGold")
        val userGold = args.getInt("userGold")
        val payPrice = args.getFloat("payPrice")
        // The range starts at 1, so a free activity never counts as enough. For example, needGold
        // 30 and userGold 50 gives true; needGold 30 and userGold 20 gives false; needGold 0 gives
        // false.
        val enough = needGold in 1..userGold
        val binding = DialogSigninUnlockBinding.inflate(inflater, container, false)
        // The short title shows only when gold is needed and the balance falls short. A free
        // activity also gets the full title.
        binding.tvUnlockTitle.text = getString(if (enough || needGold <= 0) R.string.act_unlock_title else R.string.act_unlock_title_short)
        binding.tvUnlockDesc.text = getString(R.string.act_unlock_desc, needGold, userGold)
        // When nothing costs gold this button is hidden, so cancelChange cannot fire.
        binding.btnUnlockGold.visibility = if (needGold > 0) View.VISIBLE else View.GONE
        binding.btnUnlockGold.text = getString(if (enough) R.string.act_unlock_use_gold else R.string.act_unlock_earn_gold)
        binding.btnUnlockGold.setOnClickListener {
            // Dismissing first closes the dialog before the callback opens anything new. The
            // state-loss variant does not throw if the host has already saved its state.
            dismissAllowingStateLoss()
            cancelChange(enough)
        }
        // The label below is formatted with the price even while the button is hidden.
        binding.btnUnlockPay.visibility = if (payPrice > 0f) View.VISIBLE else View.GONE
        binding.btnUnlockPay.text = getString(R.string.act_unlock_pay, payPrice)
        binding.btnUnlockPay.setOnClickListener {
            dismissAllowingStateLoss()
            // pay runs before action, in that order.
            pay()
            action()
        }
        binding.btnUnlockClose.setOnClickListener {
            dismissAllowingStateLoss()
            cancel()
        }
        return binding.root
    }

    /**
     * Reached by back press or an outside tap. dismiss does not trigger onCancel, so the close
     * button calls cancel itself, and each path calls cancel once.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancel()
    }

    companion object {
        fun newInstance(
            needGold: Int,
            userGold: Int,
            payType: Int,
            payPrice: Float,
            pay: () -> Unit,
            cancel: () -> Unit,
            action: () -> Unit,
            cancelChange: (Boolean) -> Unit,
        ) = SigninUnlockDialog().apply {
            arguments = Bundle().apply {
                putInt("needGold", needGold)
                putInt("userGold", userGold)
                putFloat("payPrice", payPrice)
            }
            this.pay = pay
            this.cancel = cancel
            this.action = action
            this.cancelChange = cancelChange
        }

        /** The signed-in user's gold coins, or null when the request fails. */
        suspend fun queryBalance(): Int? = withContext(Dispatchers.IO) {
            try {
                val res = ApiServiceFactory.create(GoldApi::class.java).getUserGold(JsonObject())
                // A successful answer without a value counts as 0 gold. A failed answer or a
                // thrown exception gives null, so callers can tell an empty balance from an
                // unknown one.
                if (res.isSuccess) res.value?.goldNum ?: 0 else null
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
