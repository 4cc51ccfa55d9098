package storage

import com.tencent.mmkv.MMKV

/** Small reminder marks (seen messages, chosen tabs, skipped prompts), kept in the MMKV store "reminder". */
object ReminderStore {
    private fun mmkv(): MMKV = MMKV.mmkvWithID("reminder")

    fun getBoolean(key: String, default: Boolean): Boolean = mmkv().decodeBool(key, default)

    fun getInt(key: String, default: Int): Int = mmkv().decodeInt(key, default)

    fun putInt(key: String, value: Int) {
        mmkv().encode(key, value)
    }

    fun getString(key: String, default: String): String = mmkv().decodeString(key, default) ?: default

    /** A null value removes the mark. */
    fun save(key: String, value: String?) {
        if (value == null) mmkv().removeValueForKey(key) else mmkv().encode(key, value)
    }
}
