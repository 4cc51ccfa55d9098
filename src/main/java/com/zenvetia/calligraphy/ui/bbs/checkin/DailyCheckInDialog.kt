package com.zenvetia.calligraphy.ui.bbs.checkin

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.base.AppComponentProvider
import kotlinx.coroutines.launch

/** Today's daily card, shown once a day on the home screen; a tap opens the daily cards. */
class DailyCheckInDialog : DialogFragment() {
    private var onClose: (() -> Unit)? = null

    fun setOnCloseCallback(callback: () -> Unit) {
        onClose = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val pad = (16 * resources.displayMetrics.density).toInt()
        val picture = ImageView(context).apply { adjustViewBounds = true }
        val sentence = TextView(context).apply { textSize = 16f; setTextColor(Color.parseColor("#333333")); setPadding(0, pad, 0, pad) }
        var card: DailyCheckInDataObject? = null
        lifecycleScope.launch {
            AppComponentProvider.getInstance().getBbsRepository().getDailyCard(null).value?.let {
                card = it
                Glide.with(picture).load(it.picUrl).into(picture)
                sentence.text = it.sentence
            }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(pad, pad, pad, pad)
            addView(TextView(context).apply { text = "今日日签"; textSize = 18f; gravity = Gravity.CENTER })
            addView(picture, LinearLayout.LayoutParams(-1, -2))
            addView(sentence)
            addView(TextView(context).apply {
                text = "查看日签"
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.parseColor("#FF9335"))
                setOnClickListener {
                    startActivity(DailyCheckInActivity.createIntent(requireContext(), card))
                    dismissAllowingStateLoss()
                }
            }, LinearLayout.LayoutParams(-1, pad * 3))
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onClose?.invoke()
    }
}
