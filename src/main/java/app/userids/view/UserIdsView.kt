/*
 * Lists the display calls for the user ids screen: contacts and invitees as markup, income with
 * active and deleted invitees, and invitee details.
 */
package app.userids.view

import app.base.BaseView
import app.net.model.contract.InviteeContract
import app.net.model.InviteesListResponse
import app.net.model.markup.MarkupResponse

interface UserIdsView : BaseView {
    fun showContacts(contacts: ArrayList<MarkupResponse.Markup>)

    fun showInvitees(invitees: ArrayList<MarkupResponse.Markup>)

    /**
     * Active and deleted invitees arrive as separate lists, which fit the adapter's invitee and
     * deleted row types.
     */
    fun showIncomeAndInvitees(invitees: ArrayList<InviteesListResponse.InviteeItem>,
                              deletedInvitees: ArrayList<InviteesListResponse.InviteeItem>)

    fun showInviteeDetails(data: InviteeContract.InviteeContractCallback)
}
