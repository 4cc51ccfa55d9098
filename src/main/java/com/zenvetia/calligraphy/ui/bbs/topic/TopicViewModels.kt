/*
 * Holds the state of the topic screen. TopicDetailViewModel loads the topic and flips its
 * subscription, and TopicPostListViewModel fetches the topic's posts page by page for
 * PageViewModel. Each repository failure goes to messageEvent and leaves the current LiveData as
 * it was.
 */
package com.zenvetia.calligraphy.ui.bbs.topic

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenvetia.calligraphy.ui.bbs.BBSBaseViewModel
import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.calligraphy.ui.bbs.page.PageViewModel
import com.zenvetia.calligraphy.ui.bbs.postadapter.PostListViewObject
import com.zenvetia.calligraphy.ui.bbs.postadapter.toViewObjects
import kotlinx.coroutines.launch

/** A topic and the viewer's subscription to it. */
class TopicDetailViewModel(repo: BBSRepository) : BBSBaseViewModel(repo) {
    val topic = MutableLiveData<TopicDetailDataObject>()

    fun load(topicId: Int) {
        viewModelScope.launch {
            val resp = repo.getTopic(topicId)
            if (resp.isSuccess && resp.value != null) topic.value = resp.value else messageEvent.value = resp.error
        }
    }

    /** Subscribes to the topic, or ends the subscription. */
    fun switchSubscribe() {
        val t = topic.value ?: return
        // A null isSubscribe counts as not subscribed, so the tap subscribes.
        val subscribe = t.isSubscribe != true
        viewModelScope.launch {
            // A missing topicId is sent as 0.
            val resp = repo.subscribeTopic(t.topicId ?: 0, subscribe)
            // On success, only the flag changes, in a copy of the snapshot read above; joinNum
            // keeps its old value.
            if (resp.isSuccess) topic.value = t.copy(isSubscribe = subscribe) else messageEvent.value = resp.error
        }
    }
}

/** The posts of a topic, page by page. */
class TopicPostListViewModel(repo: BBSRepository) : PageViewModel(repo, 20) {
    val posts = MutableLiveData<List<PostListViewObject>>(emptyList())
    /**
     * Must be set before the first page loads, because getPageData reads it for each request.
     */
    var topicId = 0

    override suspend fun getPageData(page: Int, pageSize: Int) {
        val resp = repo.getTopicPosts(topicId, page, pageSize)
        val data = resp.value
        if (resp.isSuccess && data != null) appendPageData(posts, data.toViewObjects()) else messageEvent.value = resp.error
    }

    override fun clear() {
        posts.value = emptyList()
    }

    override fun removePost(vo: PostListViewObject) {
        // Drops every post that has the removed post's taskId.
        posts.value = posts.value.orEmpty().filter { it.taskId != vo.taskId }
    }
}
