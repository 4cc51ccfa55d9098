/*
 * Fetches the pro room's token in viewModelScope and posts it to liveRoomData, which the room
 * watches through getLiveRoomData.
 */
package com.zenvetia.bf.pro

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.util.UserUtils
import com.zenvetia.bf.vm.request
import com.zenvetia.course.live.JWTDataObject
import com.zenvetia.course.live.TokenApi
import kotlinx.coroutines.launch
import org.json.JSONObject

/** The pro live room's entry: the room token the live-class client logs in with. */
class LivePlayViewModel(application: Application) : AndroidViewModel(application) {
    private val liveRoomData = MutableLiveData<JWTDataObject>()

    fun getLiveRoomData(): LiveData<JWTDataObject> = liveRoomData

    /**
     * Null ids are sent as 0, and roundId is always sent as 0.
     */
    fun loadLiveRoomData(taskId: Int?, videoSourcePro: Int?) = viewModelScope.launch {
        val body = JSONObject().put("userId", UserUtils.getUserId(getApplication())).put("roundId", 0)
            .put("taskId", taskId ?: 0).put("videoSourcePro", videoSourcePro ?: 0)
        val res = request(TokenApi::class.java) { fetchToken(body) }
        // A failure or an empty body still posts JWTDataObject(null), so observers hear back in
        // every case.
        liveRoomData.value = res.value?.takeIf { res.isSuccess } ?: JWTDataObject(null)
    }
}
