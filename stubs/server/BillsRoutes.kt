// Stand-in for the app's REST server: saved bills (user/bills), utility and fine inquiries
// (services/bill/v2/inquiry/...) and bill payment (transaction/bill/utility), on data/bills.json.
package stubs.server

import app.bill.model.UserBillsRequest
import app.util.HashUtils
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import java.util.UUID

/**
 * bills.json: "userBills" (saved bills, as the app reads them), "electricity"/"gas"/"water" (id ->
 * bills due), "tickets" (barcode -> plate and fines), "payments" (recorded here). A payment carrying a "phone" field
 * (BillMobileInfoRequest) is left to PhoneRoutes. A paid bill leaves its list.
 */
object BillsRoutes : Routes {
    private val data get() = StubServer.data("bills")
    private val userBills get() = data.getAsJsonArray("userBills")
    private val kinds = listOf("electricity", "gas", "water")

    /** Payments recorded since the last reset (also kept in the data as "payments"). */
    val payments: JsonArray get() = data.getAsJsonArray("payments") ?: JsonArray().also { data.add("payments", it) }

    override fun handle(req: Req): MockResponse? {
        val path = req.path
        return when {
            path == "user/bills" && req.method == "GET" -> list()
            path == "user/bills" && req.method == "POST" -> save(Gson().fromJson(req.body, UserBillsRequest::class.java))
            path.startsWith("user/bills/") && req.method == "DELETE" -> delete(path.substringAfterLast('/'))
            path.startsWith("services/bill/v2/inquiry/") && req.method == "GET" -> inquire(path.split('/'))
            path == "transaction/bill/utility" && req.method == "POST" && "phone" !in req.form -> pay(req.form)
            else -> null
        }
    }

    private fun list() = ok(JsonObject().apply { addProperty("success", true); add("data", userBills) })

    private fun save(request: UserBillsRequest): MockResponse {
        val value = when (request.billType) {
            "electricity", "water" -> request.billId
            "gas" -> request.gasSubscriptionCode
            "mobile", "landline" -> request.phoneNumber
            "ticket" -> request.carCardNumber.ifEmpty { request.billId }
            else -> return fail(400, "Unknown bill type")
        }
        if (value.isEmpty()) return fail(400, "Enter the bill's identifier")
        val key = when (request.billType) { "mobile", "landline" -> "phone"; "ticket" -> "barcode"; else -> "id" }
        if (userBills.any { it.asJsonObject["type"].asString == request.billType && identity(it.asJsonObject)?.get(key)?.asString == value })
            return fail(409, "This bill is already saved")
        val detail = JsonObject()
        when (request.billType) {
            "electricity" -> detail.add("bill", JsonObject().apply { addProperty("id", value) })
            "gas" -> detail.add("gasInfo", JsonObject().apply { addProperty("billId", value) })
            "water" -> detail.add("waterBill", JsonObject().apply { addProperty("billId", value) })
            "ticket" -> detail.add("ticketInfo", JsonObject().apply { addProperty("billId", value) })
        }
        userBills.add(JsonObject().apply {
            addProperty("identifier", UUID.randomUUID().toString())
            addProperty("type", request.billType)
            addProperty("title", request.billTitle)
            addProperty("amount", amountDue(request.billType, value))
            add("identities", JsonArray().apply {
                add(JsonObject().apply { addProperty("type", request.billType); addProperty(key, value) })
            })
            add("detail", detail)
        })
        return list()
    }

    private fun identity(bill: JsonObject) = bill.getAsJsonArray("identities")?.firstOrNull()?.asJsonObject

    /** What the bill owes now, in toman ("" when nothing is known about it). */
    private fun amountDue(type: String, id: String): String {
        val due = when (type) {
            in kinds -> data.getAsJsonObject(type)?.getAsJsonArray(id)?.sumOf { it.asJsonObject["price"].asInt }
            "ticket" -> data.getAsJsonObject("tickets")?.getAsJsonObject(id)?.getAsJsonArray("tickets")?.sumOf { it.asJsonObject["price"].asInt }
            else -> null
        }
        return due?.let { "%,d".format(it) } ?: ""
    }

    private fun delete(identifier: String): MockResponse {
        val bill = userBills.firstOrNull { it.asJsonObject["identifier"].asString == identifier }
            ?: return fail(404, "This bill was not found")
        userBills.remove(bill)
        return list()
    }

    /** [segments]: services, bill, v2, inquiry, kind, id. */
    private fun inquire(segments: List<String>): MockResponse? {
        if (segments.size != 6) return null
        val (kind, id) = segments[4] to segments[5]
        val found: JsonElement = when (kind) {
            in kinds -> data.getAsJsonObject(kind)?.getAsJsonArray(id)
            "tickets" -> data.getAsJsonObject("tickets")?.getAsJsonObject(id)?.deepCopy()?.apply {
                val tickets = getAsJsonArray("tickets").map { it.asJsonObject }
                addProperty("totalRial", tickets.sumOf { it["priceRial"].asInt })
                addProperty("totalToman", tickets.sumOf { it["price"].asInt })
            }
            else -> return null
        } ?: return fail(404, "No bill was found for this identifier")
        return ok(JsonObject().apply { addProperty("success", true); add("data", found) })
    }

    /**
     * The form carries the hashed billid and paymentid (BillTransactionRequest.mapData); priceRial
     * may come plain or hashed (BillMobileInfoRequest).
     */
    private fun pay(form: Map<String, String>): MockResponse {
        val (bill, owner) = findBill(data, null, form["billid"].orEmpty(), form["paymentid"].orEmpty())
            ?: return fail(404, "This bill was not found or is already paid")
        val price = bill["priceRial"].asString
        if (form["priceRial"] != price && form["priceRial"] != HashUtils.hash(price))
            return fail(400, "The amount does not match the bill")
        owner?.remove(bill)
        val id = UUID.randomUUID().toString()
        payments.add(JsonObject().apply {
            addProperty("identifier", id)
            addProperty("billId", bill["billId"].asString)
            addProperty("paymentId", bill["paymentId"].asString)
            addProperty("priceRial", price)
            form["carBarcode"]?.let { addProperty("carBarcode", it) }
        })
        return ok(JsonObject().apply {
            addProperty("success", true)
            add("data", JsonObject().apply { addProperty("identifier", id); addProperty("status", "paid") })
        })
    }

    private fun findBill(element: JsonElement, owner: JsonArray?, billid: String, paymentid: String): Pair<JsonObject, JsonArray?>? = when {
        element.isJsonArray -> element.asJsonArray.firstNotNullOfOrNull { findBill(it, element.asJsonArray, billid, paymentid) }
        !element.isJsonObject -> null
        element.asJsonObject.has("paymentId") -> element.asJsonObject.takeIf {
            HashUtils.hash(it["billId"].asString) == billid && HashUtils.hash(it["paymentId"].asString) == paymentid
        }?.let { it to owner }
        else -> element.asJsonObject.entrySet().filter { it.key != "payments" && it.key != "userBills" }
            .firstNotNullOfOrNull { findBill(it.value, null, billid, paymentid) }
    }
}
