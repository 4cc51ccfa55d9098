/*
 * Base class holding one key and its MMKV instance; clear removes only that key.
 */
package app.prefs

import com.tencent.mmkv.MMKV

abstract class MmkvPref<T>(private val key: String, private val mmkv: MMKV) {

    fun getMmkv(): MMKV {
        return mmkv
    }

    fun clear() {
        mmkv.removeValueForKey(key)
    }
}
