// Stand-in for the app's REST server: the guide entries (markups) of `services/markup/{key}`,
// read from every data/markup_*.json file (`{"<key>": [markups]}`), merged.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse

object MarkupRoutes : Routes {
    override fun handle(req: Req): MockResponse? {
        if (req.method != "GET" || !req.path.startsWith("services/markup/")) return null
        val key = req.path.removePrefix("services/markup/")
        val markups = JsonArray()
        StubServer.dataDir.listFiles { f -> f.name.startsWith("markup_") && f.name.endsWith(".json") }
            ?.sortedBy { it.name }
            ?.forEach { file -> StubServer.data(file.nameWithoutExtension).getAsJsonArray(key)?.let { markups.addAll(it) } }
        return ok(JsonObject().apply {
            addProperty("success", true)
            add("data", markups)
        })
    }
}
