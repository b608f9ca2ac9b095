/*
 * Both address calls go through save, which publishes loading to addressResponse first and then
 * either the server's answer or its error. The call runs on the io scheduler and its result is
 * posted on the ui scheduler.
 */
package address

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.ui.common.videostore.batchdetail.overview.AddShipmentAddressModel
import data.DataManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import rx.SchedulerProvider
import network.Resource
import javax.inject.Inject

/** Saves the address of AddAddressActivity, new or edited, on the server. */
class AddAddressViewModel @Inject constructor(
    private val dataManager: DataManager,
    private val schedulerProvider: SchedulerProvider,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {

    private val response = MutableLiveData<Resource<ShipmentAddressResponseModel>>()
    val addressResponse: LiveData<Resource<ShipmentAddressResponseModel>> get() = response

    /**
     * The access token is read when the call is built, so the token stored at that moment is the
     * one sent.
     */
    fun addAddress(model: AddShipmentAddressModel) = save(dataManager.addAddress(dataManager.accessToken, model))

    fun editAddress(model: AddShipmentAddressModel, addressId: Int) =
        save(dataManager.editAddress(dataManager.accessToken, addressId, model))

    private fun save(call: Observable<ShipmentAddressResponseModel>) {
        response.value = Resource.loading()
        compositeDisposable.add(call
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response.value = Resource.success(it) }, { response.value = Resource.error(it) }))
    }

    override fun onCleared() {
        // Disposing stops any call still in flight, so no result is posted after the screen's view
        // model is cleared.
        compositeDisposable.dispose()
    }
}
