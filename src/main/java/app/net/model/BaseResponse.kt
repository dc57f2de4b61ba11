package app.net.model

/**
 * Common supertype of the server's replies. It declares no fields, so subclasses keep their own
 * "success"/"data" keys without clashing in Gson.
 */
open class BaseResponse
