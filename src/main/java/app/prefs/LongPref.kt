/*
 * Long MMKV preference for one key; getValue falls back to 0 when nothing is stored, and writing
 * goes through writeValue.
 */
package app.prefs

import com.tencent.mmkv.MMKV

class LongPref(private val key: String, mmkv: MMKV) : MmkvPref<Long>(key, mmkv) {

    fun readValue(defaultValue: Long): Long {
        return getMmkv().decodeLong(key, defaultValue)
    }

    fun writeValue(value: Long) {
        getMmkv().encode(key, value)
    }

    fun getValue(): Long {
        return readValue(0L)
    }
}
