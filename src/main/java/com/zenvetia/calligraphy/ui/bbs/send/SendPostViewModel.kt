package com.zenvetia.calligraphy.ui.bbs.send

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenvetia.calligraphy.ui.bbs.send.bean.ImageBean
import com.zenvetia.calligraphy.ui.bbs.send.bean.SendCacheBean
import com.zenvetia.calligraphy.ui.bbs.send.bean.SendPostReq
import com.zenvetia.calligraphy.ui.bbs.send.bean.SendPostSkipBean
import com.zenvetia.calligraphy.ui.bbs.send.bean.SendStationPost
import com.zenvetia.calligraphy.utils.ToastUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiServiceFactory
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/**
 * Sends a post: the pictures, voice or video still on the device are uploaded first, then the post
 * goes to /joint/social/task/taskSubmit. [postId] gets the new post's id; [loadingEnd] is true once
 * a send ended, whichever way.
 */
class SendPostViewModel(application: Application) : AndroidViewModel(application) {
    val postId = MutableLiveData<Int>()
    val loadingEnd = MutableLiveData<Boolean>()
    val sentPostId get() = postId
    val submitResult get() = postId
    val sendFinished get() = loadingEnd
    val loadingState get() = loadingEnd
    /** A failed send's code (-1 without a server answer). */
    val sendCode = MutableLiveData<Int>()

    fun postSendResult() = postId
    fun postSendCode() = sendCode

    /** Posts a finished picture to the community, in the category of [cache]'s SKU; [opusId] names the painting it copies. */
    fun sendPostFromCache(cache: SendCacheBean, picFrameId: Int?, sceneId: Int?, opusId: Int? = null) = send(
        SendPostReq(
            courseType = "FRIENDS", content = cache.content, skuId = cache.skuBean?.skuType,
            taskTypeId = cache.skuBean?.list?.firstOrNull()?.taskTypeId, taskTypeName = cache.skuBean?.list?.firstOrNull()?.taskTypeName,
            picFrameId = picFrameId?.takeIf { it > 0 }, sceneId = sceneId?.takeIf { it > 0 }, opusId = opusId
        ), cache.imgList.orEmpty(), null
    )

    /** Hands a finished picture in as the homework of [skip]. */
    fun sendPostWithSkip(skip: SendPostSkipBean, content: String, images: List<ImageBean>, isPrivate: Boolean, picFrameId: Int?, sceneId: Int?) =
        send(skipRequest(skip, content, isPrivate).apply {
            this.picFrameId = picFrameId?.takeIf { it > 0 }
            this.sceneId = sceneId?.takeIf { it > 0 }
        }, images, null)

    /** The kind of post sendInfo sends (NEWS unless a screen sets another). */
    var infoCourseType = "NEWS"

    private val api get() = ApiServiceFactory.create(SendApi::class.java)

    /** Hands in a homework post with pictures. */
    fun sendPost(skip: SendPostSkipBean, content: String, imgList: List<ImageBean>?, isPrivate: Boolean) =
        send(skipRequest(skip, content, isPrivate), imgList.orEmpty(), null)

    /** Hands in a homework with a voice clip or a video ([media] multiType 1 / 2). */
    fun sendHomework(skip: SendPostSkipBean, media: ImageBean, content: String) =
        send(skipRequest(skip, content, false), emptyList(), media)

    /** Sends an article ([infoCourseType]); [editPostId] > 0 edits that post. */
    fun sendInfo(cache: SendCacheBean, editPostId: Int?) = send(
        SendPostReq(
            courseType = infoCourseType, content = cache.content, title = cache.title, taskId = editPostId?.takeIf { it > 0 },
            skuId = cache.skuBean?.skuType, taskTypeId = cache.skuBean?.list?.firstOrNull()?.taskTypeId,
            taskTypeName = cache.skuBean?.list?.firstOrNull()?.taskTypeName, topicId = cache.topicId,
            isOriginal = if (cache.isOriginCraete) 1 else 0
        ), cache.imgList.orEmpty(), cache.videoBean
    )

    /** A post of the friends circle. */
    fun sendFriendsPost(post: SendStationPost) = send(
        SendPostReq(
            courseType = "FRIENDS", content = post.content, taskTypeId = post.skuCategoryBean?.taskTypeId,
            taskTypeName = post.skuCategoryBean?.taskTypeName, courseId = post.courseId, roundId = post.roundId
        ), post.imgList.orEmpty(), post.videoBean
    )

    /** A check-in of the activity in [SendStationPost.sendInfoCache]; [SendStationPost.activityType] 1 is a late check-in. */
    fun sendCheckInPost(post: SendStationPost) = send(
        SendPostReq(
            courseType = "CHECK_IN", content = post.content, topicId = post.sendInfoCache?.topicId,
            courseId = post.courseId, roundId = post.roundId, resignState = post.activityType, checkDate = post.checkDate
        ), post.imgList.orEmpty(), post.videoBean
    )

    private fun skipRequest(skip: SendPostSkipBean, content: String, isPrivate: Boolean) = SendPostReq(
        courseType = skip.courseType.ifEmpty { "PAID" }, content = content, taskDetailId = skip.taskDetailId,
        skuId = skip.skuId, skuCateId = skip.skuCateId, isPublic = if (isPrivate) 0 else 1
    )

    private fun send(req: SendPostReq, images: List<ImageBean>, media: ImageBean?) {
        viewModelScope.launch {
            try {
                req.picUrls = images.map { upload(it) }
                media?.let {
                    val url = upload(it)
                    if (it.multiType == 1) {
                        req.audioUrl = url
                        req.audioTime = it.audioTime
                    } else {
                        req.videoUrl = url
                    }
                }
                val resp = api.submitTask(req)
                val id = resp.value?.taskId
                if (resp.isSuccess && id != null) {
                    postId.value = id
                } else {
                    ToastUtils2.showToast(getApplication(), resp.error)
                    sendCode.value = resp.rs ?: -1
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils2.showToast(getApplication(), "发布失败，请检查网络后重试")
                sendCode.value = -1
            }
            loadingEnd.value = true
        }
    }

    /** The server url of [bean], uploading the device file first when it has none. */
    private suspend fun upload(bean: ImageBean): String {
        bean.url?.takeIf { it.isNotEmpty() }?.let { return it }
        val body = withContext(Dispatchers.IO) {
            val type = "application/octet-stream".toMediaType()
            val path = bean.filePath
            when {
                !path.isNullOrEmpty() && File(path).exists() -> File(path).asRequestBody(type) to File(path).name
                !bean.uri.isNullOrEmpty() -> {
                    val uri = Uri.parse(bean.uri)
                    val bytes = getApplication<Application>().contentResolver.openInputStream(uri)!!.use { it.readBytes() }
                    bytes.toRequestBody(type) to (uri.lastPathSegment ?: "file")
                }
                !path.isNullOrEmpty() -> {
                    val bytes = getApplication<Application>().contentResolver.openInputStream(Uri.parse(path))!!.use { it.readBytes() }
                    bytes.toRequestBody(type) to "file"
                }
                else -> throw IllegalStateException("nothing to upload")
            }
        }
        val form = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("type", if (bean.multiType == 0) "image" else if (bean.multiType == 1) "audio" else "video")
            .addFormDataPart("file", body.second, body.first)
            .build()
        val resp = api.uploadVideo(form)
        val url = resp.value?.url
        if (!resp.isSuccess || url.isNullOrEmpty()) throw IllegalStateException(resp.error)
        bean.url = url
        bean.uploadServer = 1
        return url
    }
}
