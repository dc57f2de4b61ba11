/*
 * Hashes a string with SHA-256 and writes the 32 digest bytes as two-digit lowercase hex; %02x
 * keeps leading zeros, as in 0a.
 */
package app.util

import java.security.MessageDigest

object HashUtils {
    /**
     * SHA-256 of the UTF-8 bytes, as lowercase hex: the same input always gives the same 64
     * characters, which the server recomputes to compare.
     */
    fun hash(input: String): String =
        MessageDigest.getInstance("SHA-256").digest(input.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
