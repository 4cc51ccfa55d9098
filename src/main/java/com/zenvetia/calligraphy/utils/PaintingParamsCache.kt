/*
 * Keeps one JSON object of request parameters, loaded from CacheStore on first use and replaced by
 * saveParams, and copies its entries into outgoing URLs, JSON bodies and form bodies. Each merge
 * method adds only keys the request lacks, so values the caller already set win. The getters read
 * a few named fields with fallbacks.
 */
package com.zenvetia.calligraphy.utils

import android.net.Uri
import android.text.TextUtils
import cache.CacheStore
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import okhttp3.FormBody

object PaintingParamsCache {
    private var paramsJson: JsonObject? = null

    init {
        val paramString = CacheStore.instance.getString("PaintingParamsCache", "")
        try {
            // If parsing fails or the root is not an object, the exception is caught and
            // paramsJson stays null, so the merge methods add nothing and the getters return their
            // defaults.
            paramsJson = JsonParser.parseString(paramString).asJsonObject
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null builder makes the loop run without adding anything; keys lists names the caller has
     * already set.
     */
    fun appendQueryParams(
        httpUrl: Uri.Builder?,
        keys: Set<String>
    ) {
        paramsJson?.keySet()?.forEach {
            if (!keys.contains(it)) {
                val item = paramsJson!![it]
                httpUrl?.appendQueryParameter(it, convString(item))
            }
        }
    }

    fun mergeParams(json: JsonObject) {
        paramsJson?.keySet()?.forEach {
            if (!json.has(it)) {
                json.add(it, paramsJson!![it])
            }
        }
    }

    fun addFormParams(builder: FormBody.Builder) {
        // Builds a body only to read the names already added; the builder itself keeps collecting
        // fields.
        val build = builder.build()
        val names = mutableListOf<String?>()
        for (i in 0 until build.size) {
            names.add(build.name(i))
        }

        paramsJson?.keySet()?.forEach {
            if (!names.contains(it)) {
                val item = paramsJson!![it]
                builder.add(it, convString(item))
            }
        }
    }

    /**
     * Strings and numbers become their bare text, JsonNull the text null, and arrays or objects
     * their JSON form, e.g. {"a":1} stays {"a":1}.
     */
    fun convString(item: JsonElement): String {
        if (item is JsonNull) {
            return "null"
        }
        if (item is JsonPrimitive) {
            return item.asString
        }
        return item.toString()
    }

    fun getDefaultBrand(): String {
        val brand = paramsJson?.get("defaultBrand")?.asString
        // Falls back to "1" when the key is missing or its value is empty.
        return if (TextUtils.isEmpty(brand)) {
            "1"
        } else brand!!
    }

    fun getSkuList(): List<String> {
        val skuList = paramsJson?.get("skuList")?.asString
        if (skuList.isNullOrEmpty()) {
            return mutableListOf()
        }
        // e.g. "a,b" gives [a, b]; items are not trimmed.
        return skuList.split(",")
    }

    fun getSkuType(): String {
        return paramsJson?.get("skuType")?.asString ?: ""
    }

    fun saveParams(json: JsonObject) {
        // Replaces the whole set in memory and saves it under the key init reads, so later runs
        // start from it.
        this.paramsJson = json
        CacheStore.instance.putString("PaintingParamsCache", json.toString())
    }
}
