package com.zenvetia.calligraphy.ui.bbs.painting

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenvetia.calligraphy.ui.bbs.BBSBaseViewModel
import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import kotlinx.coroutines.launch

/**
 * The paintings of the detail screen (one page each, by opus id), the viewer's download credits
 * ([getDownloadTimes]), and the pictures asked for download: the preview pictures or the full-size
 * ones. A page sets [getConsumeDownload] when the download is to cost a credit.
 */
class NewPaintingDetailViewModel(repo: BBSRepository) : BBSBaseViewModel(repo) {
    private val paintings = HashMap<Int, MutableLiveData<PaintingDetailDataObject>>()
    private val downloadTimes = MutableLiveData(0)
    private val previewDownloads = MutableLiveData<ArrayList<String>>()
    private val originDownloads = MutableLiveData<ArrayList<String>>()
    private val consumeDownload = MutableLiveData(false)
    val opusIds = MutableLiveData<List<Int>>(emptyList())
    /** The viewer's VIP state and the download pictures of the painting shown. */
    val vip = MutableLiveData<PaintingVipDataObject>()

    fun getDownloadTimes() = downloadTimes
    fun getPreviewDownloadList() = previewDownloads
    fun getOriginDownloadList() = originDownloads
    fun getConsumeDownload() = consumeDownload

    /** Starts with painting [opusId]; more are added as the pages run out. */
    fun start(opusId: Int) {
        if (opusIds.value.isNullOrEmpty()) opusIds.value = listOf(opusId)
        loadDownloadTimes()
    }

    /** Adds a random painting after the last one. */
    fun loadNext() {
        viewModelScope.launch {
            val resp = repo.getRandomPainting()
            val id = resp.value
            if (resp.isSuccess && id != null && id !in opusIds.value.orEmpty()) opusIds.value = opusIds.value.orEmpty() + id
        }
    }

    /** The painting [opusId], loaded on first ask. */
    fun getPainting(opusId: Int): MutableLiveData<PaintingDetailDataObject> = paintings.getOrPut(opusId) {
        MutableLiveData<PaintingDetailDataObject>().also { live ->
            viewModelScope.launch {
                val resp = repo.getPainting(opusId)
                if (resp.isSuccess && resp.value != null) live.value = resp.value else {
                    paintings.remove(opusId)
                    messageEvent.value = resp.error
                }
            }
        }
    }

    fun loadDownloadTimes() {
        viewModelScope.launch {
            repo.getPaintingVip(0).value?.let { downloadTimes.value = it.rewardNumber ?: 0 }
        }
    }

    fun loadVip(opusId: Int) {
        viewModelScope.launch {
            val resp = repo.getPaintingVip(opusId)
            val data = resp.value
            if (resp.isSuccess && data != null) {
                vip.value = data
                downloadTimes.value = data.rewardNumber ?: 0
            }
        }
    }

    /** Praises the painting's post [taskId], or takes the praise back; true once done. */
    suspend fun praise(taskId: Int, praise: Boolean): Boolean {
        val resp = if (praise) repo.praisePost(taskId) else repo.unPraisePost(taskId)
        if (!resp.isSuccess) messageEvent.value = resp.error
        return resp.isSuccess
    }

    /** Uses one download credit; true once the server took it. */
    suspend fun consumeCredit(opusId: Int): Boolean {
        val resp = repo.reduceReward(opusId)
        if (resp.isSuccess) downloadTimes.value = ((downloadTimes.value ?: 0) - 1).coerceAtLeast(0) else messageEvent.value = resp.error
        return resp.isSuccess
    }
}
