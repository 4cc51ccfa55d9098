/*
 * Reports user actions to EventSender. One or two optional values are folded into a single action
 * id string, which is sent with the action key and the page key. The convenience methods all go
 * through reportActionDetail with the key "id". reportActionParams builds the id from every map
 * value instead.
 */
package app.util

import java.util.LinkedHashMap
import java.util.Properties

object EventReporter {

    fun reportAction(actionKey: String, pageKey: String) {
        // The fixed id "-1" is the same value the both-null rule below produces.
        reportActionDetail(actionKey, pageKey, "id", "-1")
    }

    fun reportActionInt(actionKey: String, pageKey: String, actionId: Int) {
        reportActionDetail(actionKey, pageKey, "id", actionId.toString())
    }

    fun reportActionString(actionKey: String, pageKey: String, actionId: String?) {
        reportActionDetail(actionKey, pageKey, "id", actionId)
    }

    fun reportActionDetail(
        actionKey: String,
        pageKey: String,
        key1: String? = null,
        value1: String? = null,
        key2: String? = null,
        value2: String? = null
    ) {
        var actionId = value1
        buildPropertyPair(actionKey, key1, value1, key2, value2)
        // If both values are null, the id is "-1". If both are set, the id is "value1;value2"; for
        // example, "5" and "a" give "5;a". If only value1 is set, it is used as is.
        if (value1 == null && value2 == null) {
            actionId = "-1"
        } else if (value2 != null && value1 != null) {
            actionId = "$value1;$value2"
        }
        EventSender.send(AppEnvironment.instance.context, actionKey, pageKey, actionId)
    }

    fun reportActionParams(
        actionKey: String, pageKey: String,
        params: LinkedHashMap<String?, String?>
    ) {
        buildPropertiesFromMap(actionKey, params)
        // Values keep the map's insertion order. A null value becomes the text "null" through
        // toString, and an empty map gives an empty id.
        val actionId = params.values.joinToString(";") { it.toString() }
        EventSender.send(AppEnvironment.instance.context, actionKey, pageKey, actionId)
    }

    fun buildPropertyPair(
        actionKey: String,
        proper1: String?,
        proper1Value: String?,
        proper2: String?,
        proper2Value: String?
    ) {
        val prop = Properties()
        if (proper1 != null) {
            prop.setProperty(proper1, proper1Value?:"-1")
        }
        if (proper2 != null && !proper2.isEmpty()) {
            prop.setProperty(proper2, proper2Value?:"-1")
        }
    }


    fun buildPropertiesFromMap(
        actionKey: String,
        params: LinkedHashMap<String?, String?>
    ) {
        val prop = Properties()
        for ((key, value) in params) {
            if (key != null) prop.setProperty(key, value?:"-1")
        }
    }
}
