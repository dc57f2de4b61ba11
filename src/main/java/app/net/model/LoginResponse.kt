/*
 * Carries the token reply from login: access and refresh tokens, expiry and token type, read by
 * Gson from snake_case keys. Equality compares all four fields, so two replies holding the same
 * values are equal.
 */
package app.net.model

import com.google.gson.annotations.SerializedName

class LoginResponse(
    accessToken: String? = "",
    refreshToken: String? = "",
    expiresIn: String? = "",
    tokenType: String? = ""
) : BaseResponse() {

    @SerializedName("access_token")
    var accessToken: String? = accessToken

    @SerializedName("refresh_token")
    var refreshToken: String? = refreshToken

    @SerializedName("expires_in")
    var expiresIn: String? = expiresIn

    @SerializedName("token_type")
    var tokenType: String? = tokenType

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is LoginResponse -> false
        accessToken != other.accessToken -> false
        refreshToken != other.refreshToken -> false
        expiresIn != other.expiresIn -> false
        tokenType != other.tokenType -> false
        else -> true
    }

    /**
     * Nullable fields use Kotlin's null-safe hashCode, so a null token adds 0. When every field is
     * null the result is 0, which keeps equal objects hashing alike.
     */
    override fun hashCode(): Int =
        31 * (31 * (31 * (accessToken.hashCode()) + refreshToken.hashCode()) + expiresIn.hashCode()) + tokenType.hashCode()

    override fun toString(): String =
        "LoginResponse(accessToken=$accessToken, refreshToken=$refreshToken, expireIn=$expiresIn, tokenType=$tokenType)"


}
