/*
 * Checks how SignUpRequest.toMap builds its form: an empty refer id adds no "referid" key, while a
 * non-empty one is lowercased and then passed through HashUtils.hash, giving 64 characters.
 */
package app.net.model.request

import app.util.HashUtils
import org.junit.Assert.assertEquals
import org.junit.Test

class SignUpRequestTest {
    @Test
    fun emptyReferIdIsLeftOut() {
        assertEquals(mapOf("phone" to "09120000000", "password" to "pw"), SignUpRequest("09120000000", "pw", "").toMap())
    }

    @Test
    fun referIdIsSentLowercasedAndHashed() {
        val map = SignUpRequest("09120000000", "pw", "AB12").toMap()

        assertEquals(HashUtils.hash("ab12"), map["referid"])
        assertEquals(64, map["referid"]!!.length)
    }
}
