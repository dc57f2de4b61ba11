/*
 * Common payment request base; Serializable, as ProductsView puts requests on an Intent.
 */
package app.bill.base

import java.io.Serializable

/**
 * A payment request; [title] names what is being paid.
 */
abstract class BaseRequest : Serializable {
    abstract val title: String
}
