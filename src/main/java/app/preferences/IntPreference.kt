/*
 * Stores one integer under a single MMKV key; readDefault yields 0 when the key holds no value.
 */
package app.preferences

import app.prefs.MmkvPref
import com.tencent.mmkv.MMKV

open class IntPreference(private val key: String, private val mmkv: MMKV) : MmkvPref<Int>(key, mmkv) {

    fun readDefault() = read(0)

    fun read(default: Int) = mmkv.decodeInt(key, default)

    fun write(t: Int) {
        mmkv.encode(key, t)
    }
}
