/*
 * Fetches the lessons that have homework from the BBS repository and keeps those with a positive
 * roundDetailId as ShareCourseInfoBean. It publishes them through `works` and also returns them to
 * the caller. The first raw post, even one that was filtered out, supplies the TrialClassInfo. The
 * LiveData values are assigned directly, so loadCourseList must resume on the main thread.
 */
package com.zenvetia.calligraphy.ui.bbs.painting.frame

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvetia.calligraphy.base.AppComponentProvider
import com.zenvetia.calligraphy.ui.bbs.painting.frame.bean.ShareCourseInfoBean
import com.zenvetia.calligraphy.ui.bbs.painting.frame.bean.TrialClassInfo

/**
 * The lessons of the viewer's class a framed work may be handed in to ([getWorkList]), and the
 * class itself ([trialClassInfo]).
 */
class ImageSaveShareViewModel : ViewModel() {
    private val repo = AppComponentProvider.getInstance().getBbsRepository()
    private val works = MutableLiveData<List<ShareCourseInfoBean>>(emptyList())
    private val trialClass = MutableLiveData<TrialClassInfo>()

    fun getWorkList(): LiveData<List<ShareCourseInfoBean>> = works

    fun trialClassInfo(): LiveData<TrialClassInfo> = trialClass

    /** Loads the lessons; throws when the request fails. */
    suspend fun loadCourseList(): List<ShareCourseInfoBean> {
        val resp = repo.getLessonsWithHomework()
        val posts = resp.value?.list
        // A successful response with no list also counts as failure. The repository's error text
        // becomes the exception message.
        if (!resp.isSuccess || posts == null) throw IllegalStateException(resp.error)
        // A post whose roundDetailId is null or 0 is dropped, so the returned list can be shorter
        // than the response.
        val list = posts.filter { (it.roundDetailId ?: 0) > 0 }.map {
            ShareCourseInfoBean(it.roundDetailId ?: 0, it.courseName, it.nickName, it.liveTime)
        }
        // A skuType that does not parse as a number becomes 0. An empty response leaves trialClass
        // at its previous value.
        posts.firstOrNull()?.let { trialClass.value = TrialClassInfo(it.skuType?.toIntOrNull() ?: 0, it.classId) }
        works.value = list
        return list
    }
}
