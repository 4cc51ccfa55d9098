/*
 * Loads the ticker lines for a room into actionInfoList and records the user's own actions.
 * Loading runs in viewModelScope and replaces the list only on success, so a failed call keeps the
 * old lines; clearActionInfo empties it. Uploads run on a MainScope held by the companion, outside
 * any view model, so they are not cancelled with it and their results are not read.
 */
package com.zenvetia.bf.sell

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.util.UserUtils
import com.zenvetia.bf.entity.BFActionInfoEntity
import com.zenvetia.bf.vm.BFVideoApi
import com.zenvetia.bf.vm.json
import com.zenvetia.bf.vm.request
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** The room's action ticker: what users in the room did (entered, added the teacher, bought). */
class BFActionInfoViewModel(application: Application) : AndroidViewModel(application) {
    val actionInfoList = MutableLiveData<List<BFActionInfoEntity>>()

    fun loadActionInfo(liveId: String?) = viewModelScope.launch {
        val res = request(BFVideoApi::class.java) { actionInfoList(json("liveId" to liveId)) }
        // A success without a body posts an empty list.
        if (res.isSuccess) actionInfoList.value = res.value.orEmpty()
    }

    fun clearActionInfo() {
        actionInfoList.value = emptyList()
    }

    companion object {
        /**
         * Belongs to the class rather than to a screen, so an upload started as a room closes
         * still runs.
         */
        private val scope = MainScope()

        /** Records that the user did [type] (4 entered, 5 added the teacher) in the room [liveId]. */
        fun uploadActionInfo(context: Context, type: Int, liveId: String?) {
            // The name is read at call time, before the request is launched.
            val name = UserUtils.getUserName(context)
            scope.launch { request(BFVideoApi::class.java) { addActionInfo(json("liveId" to liveId, "type" to type, "nikeName" to name)) } }
        }

        /**
         * This and bind below only forward to uploadActionInfo with the same arguments.
         */
        fun reportActionInfo(context: Context, type: Int, liveId: String?) = uploadActionInfo(context, type, liveId)

        fun bind(context: Context, type: Int, liveId: String?) = uploadActionInfo(context, type, liveId)
    }
}
