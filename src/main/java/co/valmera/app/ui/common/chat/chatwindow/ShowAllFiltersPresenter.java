/*
 * loadFilters shows the loader and fetches the filters with the stored access token on the io
 * scheduler. The result is delivered on the ui scheduler, and the loader is hidden on both
 * outcomes before the filters are shown or the error is handed on.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import javax.inject.Inject;

import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import data.DataManager;
import io.reactivex.disposables.CompositeDisposable;
import rx.SchedulerProvider;

/** Loads the choices a message's recipients can be filtered by. */
public class ShowAllFiltersPresenter<V extends ShowAllFiltersView> extends BasePresenter<V> implements ShowAllFiltersMvpPresenter<V> {
    @Inject
    public ShowAllFiltersPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void loadFilters() {
        getMvpView().showLoading();
        // The subscription joins the base presenter's composite disposable, so it is held
        // alongside the presenter's other calls.
        getCompositeDisposable().add(getDataManager().getRecipientFilters(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(filters -> {
                    getMvpView().hideLoading();
                    getMvpView().showFilters(filters);
                }, throwable -> {
                    getMvpView().hideLoading();
                    // Non-Retrofit errors reach handleError as null; no body is given, only the
                    // tag that names this call.
                    handleError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, "GET_RECIPIENT_FILTERS_API");
                }));
    }
}
