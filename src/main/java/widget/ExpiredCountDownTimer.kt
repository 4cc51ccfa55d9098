package widget

import android.app.Activity
import android.os.CountDownTimer
import android.widget.TextView
import app.util.DateUtils

/**
 * Counts down the time an order stays payable into [textView] ("HH:mm:ss"), ticking every
 * [intervalSeconds]; tells its listener when the time is up.
 */
class ExpiredCountDownTimer(
    private val activity: Activity,
    millisInFuture: Long,
    intervalSeconds: Long,
    private val textView: TextView,
) : CountDownTimer(millisInFuture, intervalSeconds * 1000) {

    interface OnCountDownFinishListener {
        fun onFinish() {}
    }

    private var listener: OnCountDownFinishListener? = null

    fun setOnFinishListener(listener: OnCountDownFinishListener) {
        this.listener = listener
    }

    override fun onTick(millisUntilFinished: Long) {
        if (!activity.isFinishing) textView.text = DateUtils.formatCountDown(millisUntilFinished)
    }

    override fun onFinish() {
        textView.text = DateUtils.formatCountDown(0)
        if (!activity.isFinishing) listener?.onFinish()
    }
}
