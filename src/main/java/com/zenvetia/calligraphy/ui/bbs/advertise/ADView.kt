/*
 * Loads the ads of a position code from the community repository in the caller's coroutine scope.
 * It shows the first ad's picture, hides itself when the list is empty, and reports the result to
 * actionVisible. A tap acts only on the first ad. It hands the ad to the callback for its kind
 * and, for page or link ads, opens the target through AdvertiseViewModel.jump.
 */
package com.zenvetia.calligraphy.ui.bbs.advertise

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.base.AppComponentProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A banner advertisement of a position. A tap goes to the action set for the ad's kind (sign-up
 * to an experience course, web page, app page), then opens it.
 */
class ADView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val image = ImageView(context).apply { adjustViewBounds = true; scaleType = ImageView.ScaleType.FIT_XY }
    /**
     * Holds the last loaded list. Only its first entry is shown or tapped.
     */
    private var ads: List<AdvertiseDataObject> = emptyList()
    private var actionH5: ((AdvertiseDataObject) -> Unit)? = null
    private var actionNative: ((AdvertiseDataObject) -> Unit)? = null
    private var actionSign: ((AdvertiseDataObject, SignExperienceCourseDataObject) -> Unit)? = null
    private var actionVisible: ((Boolean, List<AdvertiseDataObject>?) -> Unit)? = null

    init {
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // A tap before any load, or after an empty load, does nothing.
        image.setOnClickListener { ads.firstOrNull()?.let { onAdClick(it) } }
    }

    fun setActionH5(action: (AdvertiseDataObject) -> Unit) {
        actionH5 = action
    }

    fun setActionNative(action: (AdvertiseDataObject) -> Unit) {
        actionNative = action
    }

    fun setActionSign(action: (AdvertiseDataObject, SignExperienceCourseDataObject) -> Unit) {
        actionSign = action
    }

    /** Told after each load whether the banner shows, with the ads loaded. */
    fun setActionVisible(action: (Boolean, List<AdvertiseDataObject>?) -> Unit) {
        actionVisible = action
    }

    fun loadAd(position: AdPosition, skuId: String?, scope: CoroutineScope) = load(position.code, skuId, scope)

    fun loadAd(appAdGroup: AppAdGroup, skuType: String?, lifeScope: CoroutineScope) = load(appAdGroup.code, skuType, lifeScope)

    private fun load(code: String, skuId: String?, scope: CoroutineScope) {
        // A failed or empty answer becomes an empty list, which hides the view. The job runs in
        // the caller's scope and is cancelled with it.
        scope.launch { showData(AppComponentProvider.getInstance().getBbsRepository().getAdvertises(code, skuId).value.orEmpty()) }
    }

    fun showData(list: List<AdvertiseDataObject>) {
        ads = list
        // GONE rather than INVISIBLE, so an empty banner takes no space.
        visibility = if (list.isEmpty()) GONE else VISIBLE
        list.firstOrNull()?.let { Glide.with(image).load(it.picture).into(image) }
        // Runs after visibility is set. It also runs for an empty list, as false with that empty
        // list.
        actionVisible?.invoke(list.isNotEmpty(), list)
    }

    private fun onAdClick(ad: AdvertiseDataObject) {
        when {
            // The course check comes first, so an ad with a course id and a link takes the sign-up
            // path. That path only calls actionSign, with the teacher's WeChat taken from the ad,
            // and makes no request or jump here.
            ad.experienceCourseId != null || ad.productSkuId != null -> actionSign?.invoke(ad, SignExperienceCourseDataObject(chatCode = ad.teacherWxCode, chatId = ad.teacherWxId))
            // The callback runs before the jump opens the web page.
            !ad.linkUrl.isNullOrEmpty() -> { actionH5?.invoke(ad); AdvertiseViewModel.jump(context, ad) }
            else -> { actionNative?.invoke(ad); AdvertiseViewModel.jump(context, ad) }
        }
    }

    companion object {
        /** Opens the target of an ad tapped on the splash screen. */
        fun openAd(ad: AdvertiseDataObject, scope: CoroutineScope, context: Context, owner: LifecycleOwner) {
            // Uses the same jump as the banner, so only the page-path and link kinds open anything
            // here.
            AdvertiseViewModel.jump(context, ad)
        }
    }
}
