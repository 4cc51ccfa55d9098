package com.zenvetia.player.video

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenvetia.bf.vm.request
import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.calligraphy.ui.bbs.BbsApiService
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailViewObject
import com.zenvetia.calligraphy.ui.bbs.postdetail.VideoExtInfo
import kotlinx.coroutines.launch
import org.json.JSONObject
import user.UserManager

/** A community video post on the player: the post, its study guide, the player's progress and the overlay's visibility. */
class VideoPlayViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = BBSRepository()
    val viewObject = MutableLiveData<PostDetailViewObject>()
    val videoExtInfo = MutableLiveData<VideoExtInfo>()
    val progressEvent = MutableLiveData<Bundle>()
    /** Each value flips the overlay (controls) between shown and hidden. */
    val visibleEvent = MutableLiveData<Boolean>()
    private val playing = MutableLiveData(false)
    private val detail = MutableLiveData<PostDetail>()
    private var autoHide = false

    /** The post as the player hands it back to the post's screen: its state, author and counters. */
    class PostDetail(private val post: PostDetailViewObject) {
        val postPraiseCount = post.postPraiseCount
        val bundleData1 = post.postIsPraise
        val bundleData2 = post.postCommentCount
        /** 1 when the post no longer exists. */
        fun status() = if (post.isExist) 0 else 1
        fun userId() = post.userId
    }

    fun detailData(): LiveData<PostDetail> = detail

    fun playingState(): LiveData<Boolean> = playing

    fun loadPost(postId: Int) = viewModelScope.launch {
        val res = repository.getPostDetail(postId)
        val entity = res.value ?: return@launch
        val post = PostDetailViewObject.fromEntity(entity, UserManager.getInstance().getUserId())
        viewObject.value = post
        detail.value = PostDetail(post)
    }

    /** The post's study guide (who studied its course). */
    fun refreshPost(postId: Int) = viewModelScope.launch {
        val res = request(BbsApiService::class.java) { getTaskDetailInfo(JSONObject().put("taskId", postId)) }
        res.value?.takeIf { res.isSuccess }?.let { videoExtInfo.value = it }
    }

    fun handlePlayerEvent(bundle: Bundle) {
        playing.value = true
        progressEvent.value = bundle
    }

    fun setAutoHide(autoHide: Boolean) {
        this.autoHide = autoHide
    }

    /** A tap on the video: shows the overlay when it hid itself, hides it otherwise. */
    fun togglePlay() {
        visibleEvent.value = autoHide
    }
}
