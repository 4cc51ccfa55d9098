// Stand-in backend: the in-memory store, seeded from stubs/server/data/*.json (one JSON document per file,
// named by the file) and changed by the requests.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

class Store {
    private val docs = HashMap<String, JsonElement>()

    init {
        reset()
    }

    fun reset() = synchronized(docs) {
        docs.clear()
        dataDir().listFiles { f -> f.name.endsWith(".json") }?.forEach {
            docs[it.name.removeSuffix(".json")] = JsonParser.parseString(it.readText())
        }
    }

    /** The document of data/<name>.json (an object or an array), as the store now holds it. */
    fun doc(name: String): JsonElement = synchronized(docs) { docs.getOrPut(name) { JsonObject() } }
    fun obj(name: String): JsonObject = doc(name).asJsonObject
    fun list(name: String): JsonArray = synchronized(docs) { docs.getOrPut(name) { JsonArray() } }.asJsonArray

    /** The items of list [name] whose [field] equals [value]. */
    fun find(name: String, field: String, value: Any?): List<JsonObject> =
        list(name).map { it.asJsonObject }.filter { it.get(field)?.takeIf { v -> !v.isJsonNull }?.asString == value?.toString() }

    /** The next free id of list [name] (its largest "id" plus one). */
    fun nextId(name: String): Int = (list(name).maxOfOrNull { it.asJsonObject.get("id")?.asInt ?: 0 } ?: 0) + 1

    companion object {
        fun dataDir(): File {
            val base = System.getProperty("stub.data") ?: "stubs/server/data"
            val f = File(base)
            return if (f.isAbsolute || f.exists()) f else File(System.getProperty("user.dir"), base)
        }
    }
}
