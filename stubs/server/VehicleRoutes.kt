// Stand-in for the app's REST server: the car-insurance orders awaiting documents
// (products/insurance/general|body|thirdparty/myInsurances), their zones, document uploads and
// recipient forms (products/insurance/body|thirdparty/...), on data/vehicle.json.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MultipartReader
import okhttp3.mockwebserver.MockResponse

/**
 * vehicle.json: "general" (the user's insurances: receiptId, type, status), "body" and
 * "thirdparty" (each order's details by receiptId), "zones" and "districts" (served for any
 * order), "recipients" (sent forms, recorded here). An upload is kept in [uploads] and its number
 * is added to the order's "documents"; a form is refused while a field or document is missing,
 * and accepted forms set the order's status to "documents_received".
 */
object VehicleRoutes : Routes {
    private val data get() = StubServer.data("vehicle")
    private const val prefix = "products/insurance/"

    /** Uploaded files by "kind/receiptId/pictureNumber", since the last reset. */
    val uploads = HashMap<String, ByteArray>()

    override fun reset() = uploads.clear()

    override fun handle(req: Req): MockResponse? {
        if (!req.path.startsWith(prefix)) return null
        val segments = req.path.removePrefix(prefix).split('/')
        val kind = segments[0]
        return when {
            segments == listOf("general", "myInsurances") && req.method == "GET" -> answer("data", data.getAsJsonArray("general"))
            kind !in listOf("body", "thirdparty") || segments.size < 2 -> null
            segments[1] == "myInsurances" && segments.size == 3 && req.method == "GET" ->
                order(kind, segments[2])?.let { answer("data", listOf(it)) } ?: fail(404, "No such insurance")
            segments[1] == "zones" && segments.size == 3 && req.method == "GET" ->
                if (order(kind, segments[2]) == null) fail(404, "No such insurance")
                else ok(JsonObject().apply { addProperty("success", true); add("zones", data["zones"]); add("districts", data["districts"]) })
            segments[1] == "documents" && segments.size == 4 && req.method == "POST" -> upload(req, kind, segments[2], segments[3])
            segments[1] == "recipient" && segments.size == 2 && req.method == "POST" -> recipient(kind, JsonParser.parseString(req.body).asJsonObject)
            else -> null
        }
    }

    private fun answer(key: String, value: Any) = ok(mapOf("success" to true, key to value))

    private fun order(kind: String, receiptId: String) =
        data.getAsJsonArray(kind).map { it.asJsonObject }.firstOrNull { it["receiptId"].asString == receiptId }

    private fun upload(req: Req, kind: String, receiptId: String, number: String): MockResponse {
        val order = order(kind, receiptId) ?: return fail(404, "No such insurance")
        if (number.toIntOrNull() !in (if (kind == "body") 1..5 else 1..3)) return fail(400, "Unknown document")
        val boundary = req.request.getHeader("Content-Type")?.substringAfter("boundary=", "") ?: ""
        var file: ByteArray? = null
        MultipartReader(req.request.body.clone(), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val bytes = part.body.readByteArray()
                if (part.headers["Content-Disposition"]?.contains("filename=") == true) file = bytes
            }
        }
        if (file?.isNotEmpty() != true) return fail(400, "No picture")
        uploads["$kind/$receiptId/$number"] = file!!
        val documents = order.getAsJsonArray("documents") ?: JsonArray().also { order.add("documents", it) }
        if (documents.none { it.asString == number }) documents.add(number)
        return answer("message", "Document received")
    }

    private fun recipient(kind: String, form: JsonObject): MockResponse {
        val receiptId = form["receiptId"]?.asString ?: ""
        val order = order(kind, receiptId) ?: return fail(404, "No such insurance")
        val express = form["express"]?.asBoolean == true
        val required = listOf("name", "landNumber", "mobileNumber", "gender", "birthday", "birthMonth", "birthYear", "zoneId", "cityId", "address", "policyAddress") +
                (if (kind == "body") listOf("districtId", "visitDayId", "visitTimeId", "visitorAddress") else emptyList()) +
                (if (express) emptyList() else listOf("deliveryDayId", "deliveryTimeId"))
        required.firstOrNull { form[it] == null || form[it].isJsonNull || form[it].asString.isBlank() }?.let { return fail(400, "Missing field: $it") }
        val zone = data.getAsJsonArray("zones").map { it.asJsonObject }.firstOrNull { it["id"].asString == form["zoneId"].asString }
        if (zone?.getAsJsonArray("cities")?.none { it.asJsonObject["id"].asString == form["cityId"].asString } != false)
            return fail(400, "Unknown city")
        val uploaded = order.getAsJsonArray("documents")?.map { it.asString }.orEmpty()
        requiredDocuments(kind, order).firstOrNull { it !in uploaded }?.let { return fail(400, "Missing document: $it") }
        data.getAsJsonArray("recipients").add(form.deepCopy().apply { addProperty("kind", kind) })
        data.getAsJsonArray("general").map { it.asJsonObject }.filter { it["receiptId"].asString == receiptId }
            .forEach { it.addProperty("status", "documents_received") }
        return answer("message", "Your documents were received")
    }

    /** Card front and back always; body: 4, 3, 5 with their discounts; third party: 3 when an old insurer is known. */
    private fun requiredDocuments(kind: String, order: JsonObject): List<String> {
        if (kind == "body") {
            val discounts = order.getAsJsonObject("selected_discounts") ?: JsonObject()
            fun on(key: String) = discounts[key]?.asBoolean == true
            return listOf("1", "2") + listOfNotNull("4".takeIf { on("have_body_discount") },
                "3".takeIf { on("third_party_discount") }, "5".takeIf { on("zero_kilometers") })
        }
        val company = order.getAsJsonObject("carOldInsureCompany")?.get("id")?.asInt
        return listOf("1", "2") + listOfNotNull("3".takeIf { company != null && company != -1 && company != -2 })
    }
}
