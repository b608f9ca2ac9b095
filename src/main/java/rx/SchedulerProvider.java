/*
 * Wraps RxJava's io scheduler and Android's main-thread scheduler in an injectable, non-final
 * class. Presenters take their threads from this one place, and a subclass can replace them.
 */
package rx;

import javax.inject.Inject;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Where the app's Rx work runs: io() off the main thread, ui() on it.
 */
public class SchedulerProvider {
    @Inject
    public SchedulerProvider() {
    }

    public Scheduler io() {
        return Schedulers.io();
    }

    public Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }
}
