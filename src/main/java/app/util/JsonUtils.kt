package app.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** JSON through Gson; text that cannot be read gives null. */
object JsonUtils {

    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)

    @JvmStatic
    fun <T> fromJson(json: String?, type: Class<T>): T? {
        if (json.isNullOrBlank()) return null
        return try {
            gson.fromJson(json, type)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun <T> fromJson(json: String?, type: java.lang.reflect.Type): T? {
        if (json.isNullOrBlank()) return null
        return try {
            gson.fromJson<T>(json, type)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun <T> jsonToList(json: String?, type: TypeToken<List<T>>): List<T>? {
        if (json.isNullOrBlank()) return null
        return try {
            gson.fromJson<List<T>>(json, type.type)
        } catch (e: Exception) {
            null
        }
    }
}
