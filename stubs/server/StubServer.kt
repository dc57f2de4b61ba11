// Stand-in for the app's REST server (ApiService's base URL): an okhttp MockWebServer on this
// machine whose dispatcher hands each request to the areas' Routes objects, which work on the
// data files in stubs/server/data/<area>.json.
package stubs.server

import com.google.gson.JsonObject
import com.google.gson.Gson
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The data files are read from `<user.dir>/stubs/server/data` (the project directory when run by
 * Maven), or from the directory given as System property "stub.data.dir". Each file is parsed
 * once; routes change the parsed copy in place (saved items stay until [reset]), the file itself
 * is never written.
 */
object StubServer {
    /** Tried in this order. */
    private val routes: List<Routes> by lazy {
        listOf(AuthRoutes, CoreRoutes, ProductsRoutes, BillsRoutes, PhoneRoutes, VehicleRoutes, UserIdsRoutes, MarkupRoutes)
    }
    private val loaded = HashMap<String, JsonObject>()
    private var server: MockWebServer? = null

    /** Every request received since the last [reset], oldest first. */
    val recorded: MutableList<Req> = CopyOnWriteArrayList()

    val dataDir: File
        get() = File(System.getProperty("stub.data.dir") ?: (System.getProperty("user.dir") + "/stubs/server/data"))

    /** Starts the server once; sets System property "api.base.url" to its URL and returns it. */
    @Synchronized
    fun start(): String {
        val running = server ?: MockWebServer().also {
            it.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
            }
            it.start(InetAddress.getByName("127.0.0.1"), 0)
            server = it
        }
        val url = running.url("/").toString()
        System.setProperty("api.base.url", url)
        return url
    }

    /** Reloads the data files, forgets the recorded requests and resets every Routes object. */
    @Synchronized
    fun reset() {
        loaded.clear()
        recorded.clear()
        routes.forEach { it.reset() }
    }

    /** The parsed `<area>.json` (an empty object when there is no such file). */
    @Synchronized
    fun data(area: String): JsonObject = loaded.getOrPut(area) {
        val file = File(dataDir, "$area.json")
        if (file.exists()) Gson().fromJson(file.readText(), JsonObject::class.java) else JsonObject()
    }

    private fun answer(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val body = request.body.clone().readUtf8()
        val form = if (request.getHeader("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true)
            decodeForm(body) else emptyMap()
        val req = Req(
            request.method ?: "GET",
            url.pathSegments.filter { it.isNotEmpty() }.joinToString("/"),
            url.queryParameterNames.associateWith { url.queryParameter(it) ?: "" },
            form, body, request
        )
        recorded.add(req)
        return try {
            synchronized(this) { routes.firstNotNullOfOrNull { it.handle(req) } }
                ?: fail(404, "Unknown route: ${req.method} ${req.path}")
        } catch (e: Exception) {
            fail(500, e.toString())
        }
    }

    private fun decodeForm(body: String): Map<String, String> =
        body.split("&").filter { it.isNotEmpty() }.associate {
            val key = it.substringBefore("=")
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }
}
