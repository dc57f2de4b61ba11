// Stand-in for the app's REST server: the main screen's routes (handshake, user info, messages,
// transactions, wallet, logout, push token) working on data/core.json.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse

/**
 * Every route but the handshake needs a signed-in session (`session.signedIn`); logging out ends it.
 */
object CoreRoutes : Routes {
    private val data get() = StubServer.data("core")
    private val transactions get() = data.getAsJsonArray("transactions").map { it.asJsonObject }

    override fun handle(req: Req): MockResponse? {
        val path = req.path
        if (req.method == "POST" && path == "handshake") return handshake(req.form)
        val known = path in listOf("user/info", "user/message", "transaction", "user/wallet/details", "auth/logout", "notification/id") ||
                path.startsWith("transaction/") && path.count { it == '/' } == 1
        if (!known) return null
        if (!data.getAsJsonObject("session")["signedIn"].asBoolean) return fail(401, "Please sign in again")
        return when {
            req.method == "GET" && path == "user/info" -> answer(data["user"])
            req.method == "GET" && path == "user/message" -> answer(data["messages"])
            req.method == "GET" && path == "transaction" -> transactionList(req.query)
            req.method == "GET" && path.startsWith("transaction/") -> transaction(path.substringAfter('/'))
            req.method == "GET" && path == "user/wallet/details" -> answer(data["wallet"])
            req.method == "POST" && path == "auth/logout" -> logout(req.form)
            req.method == "POST" && path == "notification/id" -> registerToken(req.form)
            else -> null
        }
    }

    private fun answer(value: JsonElement?) = ok(JsonObject().apply {
        addProperty("success", true)
        add("data", value)
    })

    /** version below the minimum: a forced update; below the latest: an optional one; else none. */
    private fun handshake(form: Map<String, String>): MockResponse {
        val version = form["version"]?.toLongOrNull() ?: return fail(400, "The app version is missing")
        val app = data.getAsJsonObject("app")
        val result = JsonObject()
        if (version < app["latestVersion"].asLong) {
            result.addProperty("forceUpdate", version < app["minimumVersion"].asLong)
            result.add("update", app["update"])
        }
        return answer(result)
    }

    /** Each query key but page filters on that field, e.g. seen=false; pages of pageSize. */
    private fun transactionList(query: Map<String, String>): MockResponse {
        val page = query["page"]?.toIntOrNull() ?: 1
        val size = data["pageSize"].asInt
        val list = JsonArray()
        transactions.filter { t -> query.all { (key, value) -> key == "page" || t[key]?.asString == value } }
            .drop((page - 1) * size).take(size).forEach { list.add(it) }
        return answer(list)
    }

    /** Looking at a transaction marks it seen. */
    private fun transaction(id: String): MockResponse {
        val found = transactions.firstOrNull { it["identifier"].asString == id } ?: return fail(404, "Transaction $id was not found")
        found.addProperty("seen", true)
        return answer(JsonArray().apply { add(found) })
    }

    /** Ends the session and drops the push token of the device that logs out. */
    private fun logout(form: Map<String, String>): MockResponse {
        val device = form["deviceUID"] ?: return fail(400, "deviceUID is missing")
        data.getAsJsonObject("session").addProperty("signedIn", false)
        val tokens = data.getAsJsonArray("notificationIds")
        tokens.removeAll { it.asJsonObject["deviceUID"].asString == device }
        return ok(JsonObject().apply {
            addProperty("success", true)
            addProperty("info", "You are signed out")
        })
    }

    /** One token per device: a new token replaces the device's old one. */
    private fun registerToken(form: Map<String, String>): MockResponse {
        val token = form["token"]?.takeIf { it.isNotEmpty() } ?: return fail(400, "token is missing")
        val device = form["deviceUID"].orEmpty()
        val tokens = data.getAsJsonArray("notificationIds")
        tokens.removeAll { it.asJsonObject["deviceUID"].asString == device }
        tokens.add(JsonObject().apply {
            addProperty("deviceUID", device)
            addProperty("token", token)
            addProperty("platform", form["platform"].orEmpty())
        })
        return ok(JsonObject().apply { addProperty("success", true) })
    }
}
