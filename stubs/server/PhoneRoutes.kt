// Stand-in for the app's REST server: the phone bill inquiry (services/bill/v2/inquiry/phone/{id})
// and its payment (transaction/bill/utility with a hashed phone), on data/phone.json.
package stubs.server

import app.util.HashUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import java.util.UUID

/**
 * phone.json: "bills" (phone number -> the bill due) and "payments" (recorded here). A paid bill
 * leaves "bills", so the number then has nothing due.
 */
object PhoneRoutes : Routes {
    private val data get() = StubServer.data("phone")
    private val bills get() = data.getAsJsonObject("bills")
    val payments: JsonArray get() = data.getAsJsonArray("payments")

    override fun handle(req: Req): MockResponse? = when {
        req.method == "GET" && req.path.startsWith("services/bill/v2/inquiry/phone/") -> inquire(req.path.substringAfterLast('/'))
        req.method == "POST" && req.path == "transaction/bill/utility" && "phone" in req.form -> pay(req.form)
        else -> null
    }

    private fun inquire(phone: String): MockResponse {
        val bill = bills[phone] ?: return fail(404, "No bill is due for this phone number")
        return ok(JsonObject().apply { addProperty("success", true); add("data", bill) })
    }

    /** Every field of BillMobileInfoRequest.mapData is hashed; all four must match one bill. */
    private fun pay(form: Map<String, String>): MockResponse {
        val (phone, bill) = bills.entrySet().map { it.key to it.value.asJsonObject }.firstOrNull { (phone, bill) ->
            HashUtils.hash(phone) == form["phone"] &&
                HashUtils.hash(bill["billId"].asString) == form["billid"] &&
                HashUtils.hash(bill["paymentId"].asString) == form["paymentid"] &&
                HashUtils.hash(bill["priceRial"].asString) == form["priceRial"]
        } ?: return fail(404, "This bill was not found or is already paid")
        bills.remove(phone)
        val id = UUID.randomUUID().toString()
        payments.add(JsonObject().apply {
            addProperty("identifier", id)
            addProperty("phone", phone)
            addProperty("billId", bill["billId"].asString)
            addProperty("paymentId", bill["paymentId"].asString)
            addProperty("priceRial", bill["priceRial"].asString)
        })
        return ok(JsonObject().apply {
            addProperty("success", true)
            add("data", JsonObject().apply { addProperty("identifier", id); addProperty("status", "paid") })
        })
    }
}
