/*
 * Builds chat window presenters from three dependency providers. get() resolves each provider on
 * every call and passes the values to newInstance, so each call returns a new ChatWindowPresenter.
 * create() only wraps the providers and resolves none of them until get() runs.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import javax.inject.Provider;

import data.DataManager;
import rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

public final class ChatWindowPresenterFactory<V extends ChatWindowMvpView> implements Provider {
    public final Provider<CompositeDisposable> compositeDisposableProvider;
    public final Provider<SchedulerProvider> schedulerProviderProvider;
    public final Provider<DataManager> dataManagerProvider;

    public ChatWindowPresenterFactory(Provider<DataManager> dataManagerProvider, Provider<SchedulerProvider> schedulerProviderProvider, Provider<CompositeDisposable> compositeDisposableProvider) {
        this.dataManagerProvider = dataManagerProvider;
        this.schedulerProviderProvider = schedulerProviderProvider;
        this.compositeDisposableProvider = compositeDisposableProvider;
    }

    public static <V extends ChatWindowMvpView> ChatWindowPresenterFactory<V> create(Provider<DataManager> dataManagerProvider, Provider<SchedulerProvider> schedulerProviderProvider, Provider<CompositeDisposable> compositeDisposableProvider) {
        return new ChatWindowPresenterFactory<>(dataManagerProvider, schedulerProviderProvider, compositeDisposableProvider);
    }

    /**
     * Takes dependencies that are already resolved, in the order the presenter constructor
     * expects: data manager, scheduler provider, disposable container.
     */
    public static <V extends ChatWindowMvpView> ChatWindowPresenter<V> newInstance(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        return new ChatWindowPresenter<>(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public ChatWindowPresenter<V> get() {
        // The three providers are asked in this order on every get(). Whether they hand back
        // shared or fresh objects depends on the providers passed in.
        return newInstance(this.dataManagerProvider.get(), this.schedulerProviderProvider.get(), this.compositeDisposableProvider.get());
    }
}
