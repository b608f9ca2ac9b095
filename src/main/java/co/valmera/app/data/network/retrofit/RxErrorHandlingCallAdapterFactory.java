/*
 * Retrofit call adapter factory that hands each return type to the RxJava 2 factory. It then
 * routes the failures of each Observable or Single it gets back through RetrofitException.from, so
 * their subscribers see only RetrofitException errors. This factory also declines any return type
 * the RxJava 2 factory declines.
 */
package co.valmera.app.data.network.retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * RxJava 2 call adapter whose streams fail with RetrofitException.
 */
public final class RxErrorHandlingCallAdapterFactory extends CallAdapter.Factory {
    private final RxJava2CallAdapterFactory original = RxJava2CallAdapterFactory.create();

    public static CallAdapter.Factory create() {
        return new RxErrorHandlingCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        CallAdapter<?, ?> wrapped = original.get(returnType, annotations, retrofit);
        // Null tells Retrofit to try its next factory.
        return wrapped == null ? null : new RxCallAdapterWrapper<>(wrapped);
    }

    private static final class RxCallAdapterWrapper<R> implements CallAdapter<R, Object> {
        private final CallAdapter<R, ?> wrapped;

        RxCallAdapterWrapper(CallAdapter<R, ?> wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public Type responseType() {
            return wrapped.responseType();
        }

        @Override
        public Object adapt(Call<R> call) {
            Object result = wrapped.adapt(call);
            // Only Observable and Single are mapped; any other stream type, such as Completable or
            // Flowable, is returned with its errors unchanged.
            if (result instanceof Observable) {
                return ((Observable<?>) result).onErrorResumeNext((Throwable t) -> Observable.error(RetrofitException.from(t)));
            }
            if (result instanceof Single) {
                return ((Single<?>) result).onErrorResumeNext((Throwable t) -> Single.error(RetrofitException.from(t)));
            }
            return result;
        }
    }
}
