package co.valmera.app.ui.common.chat.chatwindow;

import javax.inject.Provider;

import data.DataManager;
import rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Dagger provider that builds a new ChatWindowPresenter from three injected providers on every
 * get().
 */
public final class ChatWindowPresenterFactory<V extends ChatWindowMvpPresenter> implements Provider {
    public final Provider<CompositeDisposable> chatAnalyticsProvider;
    public final Provider<SchedulerProvider> chatSocketManagerProvider;
    public final Provider<DataManager> repositoryProvider;

    /**
     * The argument order is fixed: provider supplies DataManager, provider2 SchedulerProvider and
     * provider3 CompositeDisposable, whatever the field names say.
     */
    public ChatWindowPresenterFactory(Provider<DataManager> provider, Provider<SchedulerProvider> provider2, Provider<CompositeDisposable> provider3) {
        this.repositoryProvider = provider;
        this.chatSocketManagerProvider = provider2;
        this.chatAnalyticsProvider = provider3;
    }

    public static <V extends ChatWindowMvpPresenter> ChatWindowPresenterFactory<V> create(Provider<DataManager> provider, Provider<SchedulerProvider> provider2, Provider<CompositeDisposable> provider3) {
        return new ChatWindowPresenterFactory<>(provider, provider2, provider3);
    }

    /**
     * Builds a presenter directly from instances, without going through the providers.
     */
    public static <V extends ChatWindowMvpPresenter> ChatWindowPresenter<V> newInstance(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        return new ChatWindowPresenter<>(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public ChatWindowPresenter<V> get() {
        return newInstance(this.repositoryProvider.get(), this.chatSocketManagerProvider.get(), this.chatAnalyticsProvider.get());
    }
}
