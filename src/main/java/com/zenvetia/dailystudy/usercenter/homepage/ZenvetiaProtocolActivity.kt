/*
 * Lists the agreements the server says the current user has not signed yet, then signs them all in
 * one request. onCreate shows the layout, wires the sign button and calls load. load fills
 * agreementIds and adds one tappable row per agreement. sign sends those ids joined by commas. A
 * successful answer closes the screen; otherwise a toast shows the server's message, or a generic
 * network error.
 */
package com.zenvetia.dailystudy.usercenter.homepage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.device.ApiConfig
import app.util.UserUtils
import callback.JsonCallback
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvetia.appttstudy.R
import com.zenvetia.appttstudy.databinding.HomeProtocolActivityBinding
import http.HttpClient
import okhttp3.Call
import org.json.JSONObject

/**
 * The agreements the user still has to sign (queryNeedSignedAgreementByUserId.action): each opens
 * its text; "agree and sign" signs them all and closes the screen.
 */
@Route(path = "/app/ZenvetiaProtocolActivity")
class ZenvetiaProtocolActivity : AppCompatActivity() {
    private lateinit var binding: HomeProtocolActivityBinding
    /**
     * Ids of the loaded agreements, in list order; sign sends exactly these. If the button is
     * pressed before load has answered, the joined value is an empty string.
     */
    private val agreementIds = ArrayList<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HomeProtocolActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnSign.setOnClickListener { sign() }
        load()
    }

    private fun load() {
        HttpClient.post().url(ApiConfig.baseUrl() + "/mobile_uc/my_protocol/queryNeedSignedAgreementByUserId.action")
            .addParams("userId", UserUtils.getUserId(this))
            .build().execute(object : JsonCallback() {
                override fun onResponse(response: JSONObject, id: Int) {
                    // Without an agreementList array, no rows are added and agreementIds stays
                    // empty.
                    val list = response.optJSONArray("agreementList") ?: return
                    for (i in 0 until list.length()) {
                        val agreement = list.getJSONObject(i)
                        // An agreement without an id adds 0 here, and that 0 is then sent when
                        // signing.
                        agreementIds += agreement.optInt("id")
                        binding.agreementList.addView(TextView(this@ZenvetiaProtocolActivity).apply {
                            text = getString(R.string.home_protocol_item, agreement.optString("name"))
                            setTextColor(getColor(R.color.color_primary))
                            // Padding values are in pixels, so 16 px above and below each row,
                            // whatever the screen density.
                            setPadding(0, 16, 0, 16)
                            // Tapping a row only shows the agreement's url in the web screen,
                            // titled with its name; it does not sign anything.
                            setOnClickListener {
                                ARouter.getInstance().build("/app/ZenvetiaWebActivity")
                                    .withString("url", agreement.optString("url"))
                                    .withString("title", agreement.optString("name"))
                                    .navigation(this@ZenvetiaProtocolActivity)
                            }
                        })
                    }
                }
            })
    }

    private fun sign() {
        HttpClient.post().url(ApiConfig.baseUrl() + "/mobile_uc/my_protocol/signAgreement.action")
            .addParams("userId", UserUtils.getUserId(this))
            .addParams("agreementIds", agreementIds.joinToString(","))
            .build().execute(object : JsonCallback() {
                override fun onResponse(response: JSONObject, id: Int) {
                    // Only rs equal to 1 counts as signed. Any other value, including a missing rs
                    // (optInt gives 0), keeps the screen open and shows rsdesp.
                    if (response.optInt("rs") == 1) finish()
                    else Toast.makeText(this@ZenvetiaProtocolActivity, response.optString("rsdesp"), Toast.LENGTH_SHORT).show()
                }

                // A network failure of sign shows a fixed message, because there is no server text
                // to show.
                override fun onError(call: Call, e: Exception, id: Int) {
                    Toast.makeText(this@ZenvetiaProtocolActivity, R.string.bf_network_error, Toast.LENGTH_SHORT).show()
                }
            })
    }

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, ZenvetiaProtocolActivity::class.java)
    }
}
