/*
 * Lifecycle a presenter offers its screen: attach a view, later detach it.
 */
package app.base

interface MvpPresenter<V : BaseView> {

    fun onAttach(view: V)

    fun onDetach()
}
