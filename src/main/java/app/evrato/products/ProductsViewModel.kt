/*
 * Holds the charities as LiveData so observers get the latest list.
 */
package app.evrato.products

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.net.model.charity.Charity

/** The home screen's data shared with the other screens of its activity. */
class ProductsViewModel : ViewModel() {

    val charities = MutableLiveData<ArrayList<Charity>>()

    fun setCharities(charities: ArrayList<Charity>) {
        // value must be assigned on the main thread; active observers get the list at once.
        this.charities.value = charities
    }
}
