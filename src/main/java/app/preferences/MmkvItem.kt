/*
 * Keeps one object as a JSON string under an MMKV key, decoding it back with the given Type.
 */
package app.preferences

import app.util.JsonUtils
import com.tencent.mmkv.MMKV
import java.lang.reflect.Type

/**
 * 以JSON形式存储在MMKV中的对象
 */
open class MmkvItem<T>(private val key: String, private val mmkv: MMKV, private val typeToken: Type) {

    fun read(): T? {
        val json = mmkv.decodeString(key, null)
        // A missing or empty string reads as null and is never parsed.
        return if (json.isNullOrEmpty()) {
            null
        } else {
            JsonUtils.fromJson(json, typeToken)
        }
    }

    /**
     * V is not tied to T, so read returns it only if its JSON decodes under typeToken.
     */
    fun <V> write(value: V) {
        mmkv.encode(key, JsonUtils.toJson(value))
    }

    fun remove() = mmkv.removeValueForKey(key)
}
