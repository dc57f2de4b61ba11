/*
 * Fetches invitees, one invitee's details and two guide markups, and passes each result to the
 * attached view. The view is read through view? because it may have detached by the time a reply
 * arrives.
 */
package app.userids.presenter

import app.base.BasePresenter
import app.net.model.InviteesListResponse
import app.network.api.ApiService
import app.user.model.InviteesResponse
import app.userids.view.UserIdsView
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import javax.inject.Inject

class UserIdsPresenter<V : UserIdsView> @Inject constructor(apiService: ApiService) : BasePresenter<V>(apiService) {

    /** The invitees and the first page of deleted invitees, shown together. */
    fun loadInvitees() {
        // zip waits for both requests and pairs the all-invitees data with the deleted list. An
        // empty list is used when the deleted reply has no data.
        val both = Observable.zip(apiService.getAllInvitees(), apiService.getDeletedInvitees(1),
            BiFunction { all: InviteesListResponse, deleted: InviteesResponse -> all.data to (deleted.data?.invitees ?: ArrayList()) })
        call(both) { (invitees, deleted) -> view?.showIncomeAndInvitees(invitees, deleted) }
    }

    fun loadInviteeDetails(id: String) {
        call(apiService.getInviteesById(id, 1)) { result -> result.data?.let { view?.showInviteeDetails(it) } }
    }

    fun loadContactsGuide() {
        call(apiService.getMarkup(CONTACTS_GUIDE)) { view?.showContacts(it.markups) }
    }

    fun loadInviteesGuide() {
        call(apiService.getMarkup(INVITEES_GUIDE)) { view?.showInvitees(it.markups) }
    }

    companion object {
        const val CONTACTS_GUIDE = "user_ids_contacts"
        const val INVITEES_GUIDE = "user_ids_invitees"
    }
}
