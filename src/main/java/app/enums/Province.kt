/*
 * Enumerates three operators by code and display name. persianName matches codes ignoring case, so
 * "mtn" yields MTN's persianName, while an unknown code such as "XYZ" comes back unchanged.
 * savedNumber starts null and only saveNumber writes it.
 */
package app.enums

/**
 * The mobile operators a number can belong to (or be transferred to), with the top-up types they
 * sell. The companion keeps the user's own number for the top-up requests built after it.
 */
enum class Province(val code: String, val persianName: String) {
    MCI("MCI", "همراه اول"),
    MTN("MTN", "ایرانسل"),
    RIGHTEL("RIGHTEL", "رایتل");

    enum class TopUpType(val value: String) {
        NORMAL("normal")
    }

    companion object {
        /** The user's phone number, set once the user info has arrived. */
        var savedNumber: String? = null
            private set

        fun saveNumber(phoneNumber: String) {
            savedNumber = phoneNumber
        }

        /** The operator's Persian name for its code (any case); an unknown code is returned as is. */
        fun persianName(code: String): String =
            values().firstOrNull { it.code.equals(code, ignoreCase = true) }?.persianName ?: code
    }
}
