package com.dorvinia.cylavik.sdk.platformtools.db.util;

/**
 * Message-only throwable that is cheap to create because it captures no stack.
 */
class RxDB$1$1 extends Throwable {
    RxDbSubscriber subscriber;

    public RxDB$1$1(RxDbSubscriber subscriber, String message) {
        super(message);
    }

    // No stack trace is captured; only the message is carried.
    @Override
    public synchronized Throwable fillInStackTrace() {
        return this;
    }
}
