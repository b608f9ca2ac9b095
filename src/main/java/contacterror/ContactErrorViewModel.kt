/*
 * Posts the corrected contacts for the batch whose code was set and reports the call through one
 * LiveData: LOADING, then SUCCESS or ERROR with the server's message. setBatchCode must come
 * before updateErrorList, or the call goes out with a null code. The subscription joins the
 * composite passed in, so it can be disposed along with the others.
 */
package contacterror

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.student.ContactErrorModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.Status
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonObject
import data.DataManager
import io.reactivex.disposables.CompositeDisposable
import rx.SchedulerProvider
import network.Resource
import javax.inject.Inject

/** Sends the corrected contacts of a bulk add of students to the batch. */
class ContactErrorViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val schedulerProvider: SchedulerProvider,
    application: Application,
    firebaseMessaging: FirebaseMessaging,
    private val compositeDisposable: CompositeDisposable
) : BaseViewModel(dataManager, schedulerProvider, application, firebaseMessaging, compositeDisposable) {
    private var batchCode: String? = null
    private val state = MutableLiveData<Resource<Nothing>>()

    fun setBatchCode(batchCode: String?) {
        this.batchCode = batchCode
    }

    fun getStateLiveData(): LiveData<Resource<Nothing>> = state

    /** The session's values, such as its access token. */
    fun getSession(): DataManager = dataManager

    fun getUserDetails(): UserBaseModel = getUserModel()

    fun updateErrorList(list: ArrayList<ContactErrorModel>) {
        // Set at once, so this method must run on the main thread, as LiveData's value setter
        // requires.
        state.value = Resource(Status.LOADING)
        // The body is {"contacts": [...]}, with each item written by Gson from its fields.
        val body = JsonObject().apply { add("contacts", Gson().toJsonTree(list)) }
        // Results are applied on the UI scheduler. A failure that is not a RetrofitException gives
        // ERROR with a null message.
        compositeDisposable.add(
            dataManager.addStudentContacts(dataManager.accessToken, batchCode, body)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ state.value = Resource(Status.SUCCESS) },
                    { state.value = Resource(Status.ERROR, message = (it as? RetrofitException)?.errorMessage) })
        )
    }
}
