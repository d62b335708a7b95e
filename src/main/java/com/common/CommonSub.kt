package com.common

import rx.Subscriber

/** A subscriber whose users handle onNext and onError; completion needs nothing. */
abstract class CommonSub<T> : Subscriber<T>() {

    /**
     * RxJava calls this only on success, never after onError.
     */
    override fun onCompleted() {
    }
}
