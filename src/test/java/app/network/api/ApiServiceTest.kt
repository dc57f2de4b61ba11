/*
 * Calls ApiService through the Retrofit client that NetworkModule.createApiService builds on the
 * address StubServer.start returns, then checks both the replies and the requests StubServer
 * records. The server must be started before the client is built, because its return value is the
 * client's base. The tests cover the login form's fields, a refused password, and the order
 * register, then verify, then login, where login fails until verification succeeds.
 */
package app.network.api

import app.net.model.request.LoginRequest
import app.net.model.request.SignUpRequest
import app.net.model.request.VerificationRequest
import ir.mimelin.android.di.module.NetworkModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import retrofit2.HttpException
import stubs.server.StubServer

/** ApiService calls go through Retrofit, built as NetworkModule builds it, to the stand-in. */
class ApiServiceTest {
    private lateinit var api: ApiService

    @Before
    fun setUp() {
        api = NetworkModule().createApiService(StubServer.start())
        // The reset is what lets each test rely on recorded holding only its own calls; single()
        // and first() below depend on it.
        StubServer.reset()
    }

    @Test
    fun loginSendsItsFormToAuthLogin() {
        val reply = api.login(LoginRequest("09121111111", "pass1234").toMap()).blockingFirst()

        assertEquals("Bearer", reply.tokenType)
        assertTrue(reply.accessToken!!.isNotEmpty())
        // single() also proves login made exactly one request.
        val req = StubServer.recorded.single()
        assertEquals("POST auth/login", "${req.method} ${req.path}")
        assertEquals(
            mapOf("username" to "09121111111", "password" to "pass1234", "grant_type" to "password",
                "client_id" to "YOUR_CLIENT_ID", "client_secret" to "YOUR_CLIENT_SECRET"),
            req.form
        )
    }

    @Test
    fun wrongPasswordIsRefused() {
        api.login(LoginRequest("09121111111", "nope").toMap()).test()
            .assertError { it is HttpException && it.code() == 400 }
    }

    @Test
    fun registeredWithReferIdThenVerifiedUserCanLogIn() {
        val signUp = SignUpRequest("09123333333", "secret", "ab12")
        assertTrue(api.register(signUp.toMap()).blockingFirst().success)
        // A registered but unverified user is refused with an HttpException.
        api.login(LoginRequest("09123333333", "secret").toMap()).test().assertError(HttpException::class.java)

        assertTrue(api.verifyRegistration(VerificationRequest("09123333333", "12345").toMap()).blockingFirst().success)
        assertEquals("Bearer", api.login(LoginRequest("09123333333", "secret").toMap()).blockingFirst().tokenType)
        // recorded.first() is the register call, the first request made since reset. The refer id
        // must reach the server exactly as toMap hashed it.
        assertEquals(signUp.toMap()["referid"], StubServer.recorded.first().form["referid"])
    }
}
