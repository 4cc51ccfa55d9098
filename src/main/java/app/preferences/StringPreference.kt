/*
 * Stores one string under a single MMKV key, with a default fixed at construction.
 */
package app.preferences

import app.prefs.MmkvPref
import com.tencent.mmkv.MMKV

open class StringPreference(
    private val key: String,
    private val mmkv: MMKV,
    private val defaultValue: String = ""
) : MmkvPref<String>(key, mmkv) {

    fun readDefault() = read(defaultValue)

    /**
     * If MMKV returns null, the constructor's defaultValue is used, not the passed default.
     */
    fun read(default: String) = mmkv.decodeString(key, default) ?: defaultValue

    fun write(t: String) {
        mmkv.encode(key, t)
    }
}
