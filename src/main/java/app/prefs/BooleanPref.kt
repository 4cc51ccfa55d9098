/*
 * Boolean MMKV preference bound to one key; getValue reads with the default given at construction,
 * false if none was passed, and setValue just forwards to writeValue.
 */
package app.prefs

import com.tencent.mmkv.MMKV

class BooleanPref(private val key: String, mmkv: MMKV, private val defaultValue: Boolean = false) :
    MmkvPref<Boolean>(key, mmkv) {

    fun readValue(defaultValue: Boolean): Boolean {
        return getMmkv().decodeBool(key, defaultValue)
    }

    fun writeValue(value: Boolean) {
        getMmkv().encode(key, value)
    }

    fun getValue(): Boolean {
        return readValue(defaultValue)
    }

    fun setValue(value: Boolean) {
        writeValue(value)
    }
}
