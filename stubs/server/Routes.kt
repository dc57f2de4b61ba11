// Stand-in for the app's REST server (see StubServer): the request view and reply helpers every
// area's XRoutes object uses.
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/**
 * One request as the routes see it: [path] has no leading slash and no query; [form] holds the
 * decoded fields of an urlencoded body (empty otherwise); [body] is the raw body text.
 */
class Req(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val form: Map<String, String>,
    val body: String,
    val request: RecordedRequest
)

/** An area's routes: [handle] answers the requests it knows and returns null for the rest. */
interface Routes {
    fun handle(req: Req): MockResponse?

    /** Called by [StubServer.reset]: drop any state kept outside the data files. */
    fun reset() {}
}

private val gson = Gson()

/** 200 with [body] as JSON (a JsonElement is written as is). */
fun ok(body: Any): MockResponse = MockResponse().setResponseCode(200)
    .setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

/** [code] with `{"success":false,"message":message}`, the error shape the app reads. */
fun fail(code: Int, message: String): MockResponse = MockResponse().setResponseCode(code)
    .setHeader("Content-Type", "application/json")
    .setBody(gson.toJson(JsonObject().apply { addProperty("success", false); addProperty("message", message) }))
