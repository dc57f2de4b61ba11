// Stand-in for the app's REST server: the user's invitees (user/invitees...) from
// data/userids.json.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse

object UserIdsRoutes : Routes {
    private val data get() = StubServer.data("userids")

    override fun handle(req: Req): MockResponse? {
        if (req.method != "GET" || !req.path.startsWith("user/invitees")) return null
        val page = req.query["page"]?.toIntOrNull() ?: 1
        return when (req.path) {
            "user/invitees" -> ok(JsonObject().apply {
                addProperty("success", true)
                add("data", JsonArray().apply { invitees("invitees").forEach { add(item(it)) } })
            })
            "user/invitees/deleted/all" -> invitees(null, invitees("deleted"), page)
            else -> {
                val id = req.path.removePrefix("user/invitees/")
                val invitee = (invitees("invitees") + invitees("deleted")).firstOrNull { it["id"].asString == id }
                    ?: return fail(404, "Invitee $id was not found")
                invitees(invitee, invitee.getAsJsonArray("invitees")?.map { it.asJsonObject }.orEmpty(), page)
            }
        }
    }

    private fun invitees(key: String) = data.getAsJsonArray(key).map { it.asJsonObject }

    /** The row fields only (InviteesListResponse.InviteeItem). */
    private fun item(invitee: JsonObject) = JsonObject().apply {
        listOf("id", "name", "count", "income").forEach { key -> invitee[key]?.let { add(key, it) } }
    }

    /** A page of [list], with [user] (id, name as fullName, phone) whose invitees they are. */
    private fun invitees(user: JsonObject?, list: List<JsonObject>, page: Int): MockResponse {
        val size = data["pageSize"].asInt
        return ok(JsonObject().apply {
            addProperty("success", true)
            add("data", JsonObject().apply {
                user?.let {
                    add("user", JsonObject().apply {
                        add("id", it["id"])
                        add("fullName", it["name"])
                        add("phone", it["phone"])
                    })
                }
                add("invitees", JsonArray().apply { list.drop((page - 1) * size).take(size).forEach { add(item(it)) } })
            })
        })
    }
}
