// Stand-in for the app's REST server: sign-up, verification and login (auth/*) against the users
// in data/auth.json.
package stubs.server

import app.net.model.InfoResponse
import app.net.model.LoginResponse
import app.util.HashUtils
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import java.util.UUID

object AuthRoutes : Routes {
    private val data get() = StubServer.data("auth")
    private val users get() = data.getAsJsonArray("users").map { it.asJsonObject }

    override fun handle(req: Req): MockResponse? = when {
        req.method == "POST" && req.path == "auth/login" -> login(req.form)
        req.method == "POST" && req.path == "auth/register" -> register(req.form)
        req.method == "POST" && req.path == "auth/register/verify" -> verify(req.form)
        else -> null
    }

    private fun user(phone: String?) = users.firstOrNull { it["phone"].asString == phone }

    private fun JsonObject.flag(key: String) = this[key]?.asBoolean == true

    private fun info(text: String) = ok(InfoResponse().apply { success = true; info = text })

    private fun login(form: Map<String, String>): MockResponse {
        if (form["grant_type"] != "password" || form["client_id"] != data["clientId"].asString ||
            form["client_secret"] != data["clientSecret"].asString
        ) return fail(400, "Invalid client")
        val user = user(form["username"])?.takeIf { it["password"].asString == form["password"] }
            ?: return fail(400, "Wrong phone number or password")
        if (user.flag("banned")) return fail(403, "This account is blocked")
        if (!user.flag("verified")) return fail(403, "This phone number is not verified yet")
        val token = UUID.randomUUID().toString()
        user.addProperty("accessToken", token)
        return ok(LoginResponse(token, UUID.randomUUID().toString(), "3600", "Bearer"))
    }

    /** A refer id must be the hash of a user's lowercased refer id, as SignUpRequest.toMap sends it. */
    private fun register(form: Map<String, String>): MockResponse {
        val phone = form["phone"].orEmpty()
        val password = form["password"].orEmpty()
        if (phone.isEmpty() || password.isEmpty()) return fail(400, "Phone number and password are required")
        if (user(phone)?.flag("verified") == true) return fail(409, "This phone number is already registered")
        val referrer = form["referid"]?.let { hashed ->
            users.firstOrNull { candidate -> candidate["referId"]?.let { HashUtils.hash(it.asString.lowercase()) } == hashed }
                ?: return fail(400, "Unknown refer id")
        }
        val user = user(phone) ?: JsonObject().also {
            it.addProperty("phone", phone)
            data.getAsJsonArray("users").add(it)
        }
        user.addProperty("password", password)
        user.addProperty("verified", false)
        user.addProperty("code", data["verificationCode"].asString)
        referrer?.let { user.addProperty("invitedBy", it["phone"].asString) }
        return info("A verification code was sent to $phone")
    }

    private fun verify(form: Map<String, String>): MockResponse {
        val user = user(form["phone"]) ?: return fail(404, "Unknown phone number")
        if (user["code"]?.asString != form["code"]) return fail(400, "Wrong verification code")
        user.remove("code")
        user.addProperty("verified", true)
        return info("Your phone number is verified")
    }
}
