/*
 * Shows the order number from the orderNo extra and, once PaySuccessViewModel has loaded it, the
 * class teacher's WeChat id for that order. The layout is two TextViews built in code, and start()
 * puts the extra this screen reads into the launch intent.
 */
package com.zenvetia.dailystudy.quality

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.zenvetia.dailystudy.learn.vm.PaySuccessViewModel

/** After a free trial course order: the order and the class teacher's WeChat to add. */
class PublicCoursePaySuccessActivity : AppCompatActivity() {

    private val viewModel: PaySuccessViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty order number, which is still sent to the teacher
        // lookup.
        val orderNumber = intent.getStringExtra("orderNo").orEmpty()
        val orderText = TextView(this).apply { text = "报名成功\n订单号：$orderNumber" }
        val teacherText = TextView(this)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(orderText)
            addView(teacherText)
        })
        // Observed before loading, so the result shows when it arrives; a null result or id clears
        // the teacher line.
        viewModel.teacherQrCode.observe(this) {
            teacherText.text = it?.wxChatId?.let { id -> "班主任微信：$id" }.orEmpty()
        }
        viewModel.loadTeacherQrCode(orderNumber)
    }

    companion object {
        const val pageType = 2

        /**
         * orderNumber goes into the orderNo extra that onCreate reads.
         */
        fun start(context: Context, pageType: Int, orderNumber: String) {
            context.startActivity(Intent(context, PublicCoursePaySuccessActivity::class.java)
                .putExtra("pageType", pageType).putExtra("orderNo", orderNumber))
        }
    }
}
