/*
 * Request model for a bill transaction whose title is always empty and whose mapData turns its
 * fields into request parameters.
 */
package app.bill.model

import com.google.gson.annotations.SerializedName
import app.bill.base.BaseRequest
import app.util.HashUtils.hash

data class BillTransactionRequest(@SerializedName("billId")
                                  val billId: String,
                                  @SerializedName("paymentId")
                                  val paymentId: String,
                                  @SerializedName("priceRial")
                                  var priceRial: String,
                                  @SerializedName("barcode")
                                  var barcode: String = "") : BaseRequest() {
    override val title: String
        get() {
            return ""
        }
    val mapData: Map<String, String>
        get() {
            val map: HashMap<String, String> = HashMap()
            map["billid"] = hash(billId)
            map["paymentid"] = hash(paymentId)
            // Unlike the two ids, the amount goes into the map unhashed.
            map["priceRial"] = priceRial
            // The carBarcode key is added only for a non-empty barcode, so the map has three keys
            // by default and four when a barcode is set; the barcode is not hashed.
            if (barcode != "") {
                map["carBarcode"] = barcode
            }
            return map
        }
}
