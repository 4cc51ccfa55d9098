package app.preferences

import app.prefs.MmkvPref
import com.tencent.mmkv.MMKV

open class IntPreference(private val key: String, mmkv: MMKV) : MmkvPref<Int>(key, mmkv) {

    override fun readDefault() = read(0)

    /**
     * An absent key yields the given default; readDefault passes zero.
     */
    override fun read(default: Int) = mmkv.decodeInt(key, default)

    override fun write(t: Int) {
        mmkv.encode(key, t)
    }
}
