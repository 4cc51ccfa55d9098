package app.preferences

import app.prefs.MmkvPref
import com.tencent.mmkv.MMKV

open class StringPreference(
    private val key: String,
    mmkv: MMKV,
    private val defaultValue: String = ""
) : MmkvPref<String>(key, mmkv) {

    override fun readDefault() = read(defaultValue)

    /**
     * A null result falls back to the constructor default, not the passed one.
     */
    override fun read(default: String) = mmkv.decodeString(key, default) ?: defaultValue

    override fun write(t: String) {
        mmkv.encode(key, t)
    }
}
