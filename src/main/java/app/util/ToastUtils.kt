package app.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import com.airbnb.lottie.LottieAnimationView

/**
 * Short messages for the user. Calls from any thread are shown on the main thread; a null or
 * empty text shows nothing. Without a Context the Application's is used.
 */
object ToastUtils {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun showToast(context: Context?, text: CharSequence?) = showText(context, text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showToast(context: Context?, @StringRes resId: Int) = showText(context, appContext(context).getString(resId), Toast.LENGTH_SHORT)

    @JvmStatic
    fun showToast(text: CharSequence?) = showText(null, text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun show(context: Context?, text: CharSequence?) = showText(context, text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun show(context: Context?, @StringRes resId: Int) = showToast(context, resId)

    /** [durationMillis] above 2 seconds shows the long toast. */
    @JvmStatic
    fun show(context: Context?, text: CharSequence?, durationMillis: Int) =
        showText(context, text, if (durationMillis > 2000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)

    @JvmStatic
    fun show(text: CharSequence?) = showText(null, text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showShort(context: Context?, text: CharSequence?) = showText(context, text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showLong(context: Context?, text: CharSequence?) = showText(context, text, Toast.LENGTH_LONG)

    @JvmStatic
    fun showWarning(context: Context?, text: CharSequence?) = showText(context, text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showWarning(context: Context?, @RawRes animation: Int, text: CharSequence?) = showIconToast(context, animation, text)

    @JvmStatic
    fun showSuccess(context: Context?, text: CharSequence?) = showText(context, text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showError(context: Context?, text: CharSequence?) = showText(context, text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showError(text: CharSequence?) = showText(null, text, Toast.LENGTH_SHORT)

    /** A toast with the Lottie animation [animation] (a raw JSON resource) above the text. */
    @JvmStatic
    fun showIconToast(context: Context?, @RawRes animation: Int, text: CharSequence?) {
        if (text.isNullOrEmpty()) return
        val ctx = appContext(context)
        runOnMain { buildIconToast(ctx, animation, text).show() }
    }

    /** The icon toast, built but not shown (for SDKs that show it themselves). */
    @JvmStatic
    fun buildIconToast(context: Context, @RawRes animation: Int, text: CharSequence?): Toast {
        val density = context.resources.displayMetrics.density
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            val pad = (16 * density).toInt()
            setPadding(pad, pad, pad, pad)
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#CC000000"))
                cornerRadius = 8 * density
            }
            if (animation != 0) {
                val size = (48 * density).toInt()
                addView(LottieAnimationView(context).apply {
                    setAnimation(animation)
                    playAnimation()
                }, LinearLayout.LayoutParams(size, size))
            }
            addView(TextView(context).apply {
                this.text = text
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                gravity = Gravity.CENTER
            })
        }
        @Suppress("DEPRECATION")
        return Toast(context).apply {
            view = content
            duration = Toast.LENGTH_SHORT
            setGravity(Gravity.CENTER, 0, 0)
        }
    }

    /** A plain text toast, built but not shown. */
    @JvmStatic
    fun buildTextToast(context: Context, text: CharSequence?): Toast =
        Toast.makeText(context, text ?: "", Toast.LENGTH_SHORT)

    private fun showText(context: Context?, text: CharSequence?, duration: Int) {
        if (text.isNullOrEmpty()) return
        val ctx = appContext(context)
        runOnMain { Toast.makeText(ctx, text, duration).show() }
    }

    private fun appContext(context: Context?): Context =
        context?.applicationContext ?: AppContextHolder.getInstance().getContext()

    private fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }
}
