/*
 * Drives the share-poster screen. loadQrCodeUrl publishes the fetched QR code URL on success, and
 * both delay functions emit true on delayFinished after waiting.
 */
package com.zenvetia.calligraphy.ui.bbs.photopreview

import androidx.lifecycle.viewModelScope
import com.zenvetia.calligraphy.ui.bbs.BBSBaseViewModel
import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import com.zenvetia.core.SingleLiveData
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PhotoPreviewSharePosterViewModel(repo: BBSRepository) : BBSBaseViewModel(repo) {
    val qrCodeUrl = SingleLiveData<String>()

    val delayFinished = SingleLiveData<Boolean>()

    fun loadQrCodeUrl(sourceCode: String) {
        viewModelScope.launch() {
            val response = repo.fetchQrCodeUrl(sourceCode)
            if (response.isSuccessDataNotNull()) {
                qrCodeUrl.value = response.value
            }
        }
    }

    private var delayJob: Job? = null
    fun delayEvent(timeMillis: Long = 0L) {
        viewModelScope.launch() {
            // Cancels any running startDelay timer, but this coroutine is not stored in delayJob,
            // so cancelDelay cannot stop it.
            cancelDelay()
            kotlinx.coroutines.delay(timeMillis)
            delayFinished.value = true
        }
    }

    fun startDelay() {
        // Each call resets the timer, so only the last startDelay call fires, 3000 ms after it was
        // made.
        cancelDelay()
        delayJob = viewModelScope.launch() {
            kotlinx.coroutines.delay(3000)
            delayFinished.value = true
        }
    }

    fun cancelDelay() {
        delayJob?.cancel()
    }
}
