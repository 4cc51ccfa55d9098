package com.zenvetia.calligraphy.ui.bbs.advertise

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * An ad banner: the ads of a position as pictures, one a row (style 1) or two a row (style 2, as
 * the first ad says). A tap opens the ad unless the page's action for its kind returns true.
 */
class ADView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var actionH5: ((AdvertiseDataObject) -> Boolean)? = null
    private var actionNative: ((AdvertiseDataObject) -> Boolean)? = null
    private var actionSign: ((AdvertiseDataObject, SignExperienceCourseDataObject) -> Boolean)? = null
    private var actionVisible: ((Boolean, List<AdvertiseDataObject>?) -> Unit)? = null
    private var scope: CoroutineScope? = null

    init {
        orientation = VERTICAL
    }

    fun setActionH5(action: ((AdvertiseDataObject) -> Boolean)?) {
        actionH5 = action
    }

    fun setActionNative(action: ((AdvertiseDataObject) -> Boolean)?) {
        actionNative = action
    }

    fun setActionSign(action: ((AdvertiseDataObject, SignExperienceCourseDataObject) -> Boolean)?) {
        actionSign = action
    }

    /** Told whether the banner shows after each load, with the ads loaded. */
    fun setActionVisible(action: ((Boolean, List<AdvertiseDataObject>?) -> Unit)?) {
        actionVisible = action
    }

    /** Loads and shows the ads of [appAdGroup] for the SKU [skuType] ("-1": any). */
    fun loadAd(appAdGroup: AdPosition, skuType: String, lifeScope: CoroutineScope) {
        scope = lifeScope
        lifeScope.launch { setData(AdvertiseViewModel.fetchAds(appAdGroup, skuType).orEmpty()) }
    }

    fun setData(list: List<AdvertiseDataObject>) {
        removeAllViews()
        visibility = if (list.isEmpty()) GONE else VISIBLE
        val perRow = if (list.firstOrNull()?.style == 2) 2 else 1
        list.chunked(perRow).forEach { row ->
            val line = LinearLayout(context)
            row.forEach { ad ->
                val image = ImageView(context).apply {
                    adjustViewBounds = true
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    setOnClickListener { onAdClick(ad) }
                }
                line.addView(image, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                Glide.with(image).load(ad.positionPic).into(image)
            }
            addView(line, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        actionVisible?.invoke(list.isNotEmpty(), list)
    }

    private fun onAdClick(ad: AdvertiseDataObject) {
        val handled = when (ad.directType) {
            AdvertiseDataObject.DIRECT_H5 -> actionH5?.invoke(ad) == true
            AdvertiseDataObject.DIRECT_SIGN -> false
            else -> actionNative?.invoke(ad) == true
        }
        if (handled) return
        val activity = generateSequence(context) { (it as? ContextWrapper)?.baseContext }
            .filterIsInstance<FragmentActivity>().firstOrNull()
        val lifeScope = scope ?: findViewTreeLifecycleOwner()?.lifecycleScope
        if (activity != null && lifeScope != null) {
            openAd(ad, lifeScope, context, activity, actionSign)
        } else {
            AdvertiseViewModel.jump(context, ad)
        }
    }

    companion object {
        /**
         * Opens [ad]. A trial-course ad signs the user up and then shows the teacher to add on
         * WeChat in [activity], unless [onSigned] returns true; any other ad opens its page.
         */
        @JvmStatic
        fun openAd(
            ad: AdvertiseDataObject,
            scope: CoroutineScope,
            context: Context,
            activity: FragmentActivity,
            onSigned: ((AdvertiseDataObject, SignExperienceCourseDataObject) -> Boolean)? = null,
        ) {
            if (ad.directType != AdvertiseDataObject.DIRECT_SIGN) {
                AdvertiseViewModel.jump(context, ad)
                return
            }
            scope.launch {
                val res = AdvertiseViewModel.signExperienceCourse(ad)
                val signed = res.value
                if (!res.isSuccess || signed == null) {
                    Toast.makeText(context, res.error, Toast.LENGTH_SHORT).show()
                } else if (onSigned?.invoke(ad, signed) != true && !activity.isFinishing) {
                    AdvertiseAddTeacherWXDialog.show2(activity.supportFragmentManager, signed)
                }
            }
        }
    }
}
