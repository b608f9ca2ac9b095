/*
 * Sends a parent's name, mobile and email to the server, either as a new parent of a student or as
 * an update of an existing parent with a role. Both paths build the same JSON body and then share
 * save. save shows loading, runs the call on the io scheduler and delivers on the ui scheduler. On
 * success it tells the view the parent was saved.
 */
package parent

import co.valmera.app.data.network.retrofit.RetrofitException
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import co.valmera.app.ui.base.BasePresenter
import rx.SchedulerProvider
import javax.inject.Inject

/** Adds a student's parent, or updates one, on the server. */
open class ParentPresenter<V : ParentView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun addParent(name: String, mobile: String, email: String, studentId: Int) {
        save(getDataManager().addParent(getDataManager().accessToken, studentId, body(name, mobile, email)))
    }

    fun updateParent(name: String, mobile: String, email: String, parentId: Int, role: Int) {
        // Only an update carries the role, as one extra field; an added parent has none.
        val body = body(name, mobile, email).apply { addProperty("role", role) }
        save(getDataManager().updateParent(getDataManager().accessToken, parentId, body))
    }

    private fun body(name: String, mobile: String, email: String) = JsonObject().apply {
        addProperty("name", name)
        addProperty("mobile", mobile)
        addProperty("email", email)
    }

    private fun save(call: Observable<JsonObject>) {
        mvpView.showLoading()
        getCompositeDisposable().add(call
            .subscribeOn(getSchedulerProvider().io())
            .observeOn(getSchedulerProvider().ui())
            .subscribe({
                mvpView.hideLoading()
                mvpView.onParentSaved()
            }, {
                mvpView.hideLoading()
                // The failure reaches handleError as a RetrofitException when it is one, else as
                // null. No bundle or error tag goes with it.
                handleError(it as? RetrofitException, null, null)
            }))
    }
}
