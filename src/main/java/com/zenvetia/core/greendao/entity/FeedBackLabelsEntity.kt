/*
 * Holds one feedback label (an id, its text and a rankStart–rankEnd pair) and builds lists of them
 * from an org.json response. getListForJSONArray pulls the "labels" array out of the given object
 * and hands each element to parseJSONObject, which fills a fresh entity and uses defaults for
 * absent keys.
 */
package com.zenvetia.core.greendao.entity

import androidx.databinding.BaseObservable
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

class FeedBackLabelsEntity : BaseObservable(), Serializable {

    var id: Int = 0
    var label: String? = null
    var rankEnd: Int = 0
    var rankStart: Int = 0

    /**
     * Only id and label appear in this text; the two rank bounds are left out.
     */
    override fun toString(): String {
        return "FeedBackLabelsEntity{" +
                "id=" + id +
                ", label='" + label + '\''.toString() +
                '}'.toString()
    }

    companion object {

        @JvmStatic
        fun getListForJSONArray(`object`: JSONObject?): List<FeedBackLabelsEntity> {
            val labelList = ArrayList<FeedBackLabelsEntity>()
            // A null or empty object gives an empty list rather than an error.
            if (`object` == null || `object`.length() == 0) {
                return labelList
            }
            // A missing "labels" key, or an element that is not an object, throws JSONException;
            // the loop stops there and any labels parsed before it are still returned.
            try {
                val labelArray = `object`.getJSONArray("labels")
                val length = labelArray!!.length()
                for (i in 0 until length) {
                    val item = labelArray.getJSONObject(i)
                    labelList.add(parseJSONObject(item))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return labelList
        }

        fun parseJSONObject(`object`: JSONObject?): FeedBackLabelsEntity {
            val labelsEntity = FeedBackLabelsEntity()
            // A null object yields an entity with id and ranks at 0 and label null.
            if (`object` == null) {
                return labelsEntity
            }
            // The opt getters do not throw on absent keys: missing ints become 0 and a missing
            // label becomes an empty string.
            labelsEntity.id = `object`.optInt("id")
            labelsEntity.label = `object`.optString("label")
            labelsEntity.rankEnd = `object`.optInt("rankEnd")
            labelsEntity.rankStart = `object`.optInt("rankStart")
            return labelsEntity
        }
    }
}
