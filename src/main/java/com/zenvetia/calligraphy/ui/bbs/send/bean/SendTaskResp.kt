/*
 * Wraps the single required task id returned after sending a post, read from JSON through a
 * generated Moshi adapter and passed between components as a Parcelable holding one int.
 */
package com.zenvetia.calligraphy.ui.bbs.send.bean

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

/*
  @param taskId Int 必传
 */

@JsonClass(generateAdapter = true)
data class SendTaskResp (
    val taskId: Int
):IKeepEntity,Parcelable{
    override fun writeToParcel(out: Parcel, i: Int) = with(out) {
        writeInt(taskId)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField val CREATOR = SendTaskRespCreator()
    }
    class SendTaskRespCreator : Parcelable.Creator<SendTaskResp> {
        override fun createFromParcel(parcel: Parcel): SendTaskResp = with(parcel) {
            // Reads back the one int written by writeToParcel, with no presence flag because
            // taskId is non-null.
            SendTaskResp(
                taskId = readInt()
            )
        }

        override fun newArray(size: Int): Array<SendTaskResp?> = arrayOfNulls(size)
    }
}
