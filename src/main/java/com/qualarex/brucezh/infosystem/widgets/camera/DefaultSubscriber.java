/*
 * Receives every event, errors included, and drops it. Subscribers that extend it react only to
 * the callbacks they override.
 */
package com.qualarex.brucezh.infosystem.widgets.camera;

import rx.Subscriber;

/**
 * 空实现的订阅者，按需重写
 */
public class DefaultSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
