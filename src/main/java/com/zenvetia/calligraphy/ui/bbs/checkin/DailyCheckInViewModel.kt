package com.zenvetia.calligraphy.ui.bbs.checkin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenvetia.calligraphy.ui.bbs.BBSBaseViewModel
import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The daily cards, one page per day: the page at [CENTER] shows the date the screen opened on,
 * each page before it one day earlier. Nothing lies after today.
 */
class DailyCheckInViewModel(repo: BBSRepository) : BBSBaseViewModel(repo) {
    private val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    private val cards = HashMap<String, MutableLiveData<DailyCheckInDataObject>>()
    private val canLeft = MutableLiveData(true)
    private val canRight = MutableLiveData(false)
    private val leftVisible = MutableLiveData(true)
    private val images = MutableLiveData<List<String?>>(emptyList())
    val pageRequest = MutableLiveData<Pair<Int, Boolean>>()
    private var showDate: String = today()

    fun canSlideLeft(): LiveData<Boolean> = canLeft
    fun canSlideRight(): LiveData<Boolean> = canRight
    fun leftButtonVisible(): LiveData<Boolean> = leftVisible
    fun imageUrls(): LiveData<List<String?>> = images

    private fun today() = format.format(System.currentTimeMillis())

    /** The day shown at pager [position]. */
    fun dateOf(position: Int): String {
        val c = Calendar.getInstance()
        c.time = format.parse(showDate)!!
        c.add(Calendar.DAY_OF_YEAR, position - CENTER)
        return format.format(c.time)
    }

    fun isToday(position: Int) = dateOf(position) >= today()

    /** Opens on the card handed over. */
    fun loadDataObject(card: DailyCheckInDataObject) {
        showDate = card.date ?: today()
        cards.getOrPut(showDate) { MutableLiveData() }.value = card
    }

    /** Opens on day [date] (today when none). */
    fun loadShowDate(date: String?) {
        showDate = date?.takeIf { it.isNotEmpty() }?.let { runCatching { format.format(format.parse(it)!!) }.getOrNull() } ?: today()
        if (showDate > today()) showDate = today()
    }

    fun reset() {
        cards.clear()
        images.value = emptyList()
    }

    fun scrollToPage(position: Int, smooth: Boolean) {
        pageRequest.value = position to smooth
    }

    /** The page at [position] is shown: what may be swiped to from there. */
    fun onPageShown(position: Int) {
        val last = isToday(position)
        canRight.value = !last
        canLeft.value = true
        leftVisible.value = true
    }

    /** The card of the day at [position], loaded on first ask. */
    fun card(position: Int): LiveData<DailyCheckInDataObject> {
        val date = dateOf(position)
        return cards.getOrPut(date) {
            MutableLiveData<DailyCheckInDataObject>().also { live ->
                viewModelScope.launch {
                    val resp = repo.getDailyCard(date)
                    val card = resp.value
                    if (resp.isSuccess && card != null) {
                        live.value = card
                        images.value = images.value.orEmpty() + card.picUrl
                    } else {
                        messageEvent.value = resp.error
                    }
                }
            }
        }
    }

    companion object {
        const val CENTER = Int.MAX_VALUE / 2
    }
}
