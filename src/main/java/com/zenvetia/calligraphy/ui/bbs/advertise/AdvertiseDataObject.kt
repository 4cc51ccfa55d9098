package com.zenvetia.calligraphy.ui.bbs.advertise

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler
import org.json.JSONObject

/**
 * One ad of BbsApiService.getAdvertiseList (/joint/app/api/ad/listExistNull). Where a tap leads
 * depends on [directType]: [DIRECT_H5] opens [h5Url], [DIRECT_PAGE] the app page [pagePath] with
 * [pageParam], [DIRECT_SIGN] signs the user up for the trial course [experienceCourseId].
 * [style] is the banner layout: 1 one ad a row, 2 two a row.
 */
@Parcelize
@TypeParceler<JSONObject?, JsonObjectParceler>
class AdvertiseDataObject(
    var id: Int = 0,
    var directType: Int? = null,
    var style: Int? = null,
    var positionPic: String? = null,
    var h5Url: String? = null,
    var pagePath: String? = null,
    var pageParam: JSONObject? = null,
    var experienceCourseId: Int? = null,
    var productSkuId: Int? = null,
) : Parcelable {
    companion object {
        const val DIRECT_H5 = 1
        const val DIRECT_PAGE = 2
        const val DIRECT_SIGN = 3
    }
}

/** Parcels a JSONObject as its JSON text. */
object JsonObjectParceler : Parceler<JSONObject?> {
    override fun create(parcel: Parcel): JSONObject? = parcel.readString()?.let { JSONObject(it) }

    override fun JSONObject?.write(parcel: Parcel, flags: Int) = parcel.writeString(this?.toString())
}
