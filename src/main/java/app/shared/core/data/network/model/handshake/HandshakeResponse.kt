/*
 * Gson model of the version handshake. MainPresenterImpl prompts only when data.update is present
 * and uses forceUpdate to choose the forced or the optional dialog. A null data or update
 * therefore means no prompt at all.
 */
package app.shared.core.data.network.model.handshake

import app.net.model.BaseResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The server's answer to the app's version: data.update is null when the app is up to date;
 * forceUpdate says the version is below the minimum the server still accepts.
 */
class HandshakeResponse(
    @SerializedName("success") var success: Boolean = false,
    @SerializedName("data") var data: Data? = null
) : BaseResponse() {

    class Data(
        @SerializedName("forceUpdate") var forceUpdate: Boolean = false,
        @SerializedName("update") var update: Update? = null
    )

    /**
     * Update is Serializable, so the prompt's text and links can be put in a Bundle; url and
     * fallbackUrl may each be null.
     */
    class Update(
        @SerializedName("message") var message: String? = null,
        @SerializedName("url") var url: String? = null,
        @SerializedName("fallbackUrl") var fallbackUrl: String? = null
    ) : Serializable
}
