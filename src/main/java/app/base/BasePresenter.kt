/*
 * Keeps one attached view and sends every server call through call: the source runs on an IO
 * thread, results come back on the main thread, and each subscription joins disposables. onDetach
 * clears those subscriptions and drops the view, so a late result is never delivered. Every view
 * access is null-safe, so a call started before onAttach still runs but updates nothing.
 */
package app.base

import app.network.api.ApiService
import com.google.gson.JsonParser
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import ir.mimelin.android.R
import retrofit2.HttpException

/**
 * Holds the attached view and runs server calls off the main thread, answering on it.
 */
open class BasePresenter<V : BaseView>(val apiService: ApiService) : MvpPresenter<V> {

    var view: V? = null
        private set

    val disposables = CompositeDisposable()

    override fun onAttach(view: V) {
        this.view = view
    }

    override fun onDetach() {
        // clear, not dispose, keeps the container usable, so the presenter can be attached again
        // and start new calls.
        disposables.clear()
        view = null
    }

    /**
     * An HTTP 401 ends the session; an error body with a message shows that message, anything
     * else a general error. onError runs after that.
     */
    fun <T> call(source: Observable<T>, showLoading: Boolean = true, onError: ((Throwable) -> Unit)? = null, onSuccess: (T) -> Unit) {
        if (showLoading) view?.showLoading()
        disposables.add(source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (showLoading) view?.hideLoading()
            onSuccess(it)
        }, { e ->
            if (showLoading) view?.hideLoading()
            // The error body is read for a top-level "message" string; a body that is not a JSON
            // object, lacks the key or holds a non-string there leaves message null.
            val message = (e as? HttpException)?.response()?.errorBody()?.string()?.let {
                try {
                    JsonParser.parseString(it).asJsonObject.get("message")?.asString
                } catch (ignored: Exception) {
                    null
                }
            }
            when {
                // 401 is checked first, so an expired session never shows the server's message.
                e is HttpException && e.code() == 401 -> view?.onTokenExpired()
                message != null -> view?.showMessage(message)
                else -> view?.showMessage(R.string.error_occurred)
            }
            onError?.invoke(e)
        }))
    }
}
