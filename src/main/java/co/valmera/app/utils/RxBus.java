/*
 * Relays events through one PublishSubject: a subscriber gets only the events sent after it
 * subscribes, and events sent while nobody subscribes are dropped.
 */
package co.valmera.app.utils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * An app-wide event bus: what is sent goes to every current subscriber.
 */
public class RxBus {
    private final PublishSubject<Object> bus = PublishSubject.create();

    public void send(Object event) {
        bus.onNext(event);
    }

    public Observable<Object> toObservable() {
        return bus;
    }
}
