// Stand-in for the app's server: the home screen's routes, on stubs/server/data/products.json.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse

object ProductsRoutes : Routes {

    override fun handle(req: Req): MockResponse? = when {
        req.method == "GET" && req.path == "products/charity/types/available" -> {
            // Only the types marked available (a type without the flag counts as available).
            val available = JsonArray()
            StubServer.data("products").getAsJsonArray("charityTypes")
                ?.filter { it.asJsonObject.get("available")?.asBoolean != false }
                ?.forEach { available.add(it) }
            ok(JsonObject().apply {
                addProperty("success", true)
                add("data", available)
            })
        }
        else -> null
    }
}
