/*
 * Adapts the RxJava Observer so that subclasses receive errors with a code. The code is the HTTP
 * status for a Retrofit HttpException and NONE_HTTP_ERROR otherwise; onComplete does nothing.
 */
package com.drabefen.sdk.kit.http;

import io.reactivex.Observer;

import retrofit2.HttpException;

public abstract class BaseObserver<T> implements Observer<T> {

    public static final int NONE_HTTP_ERROR = -1;

    public abstract void onError(Throwable e, int code);

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        int code = NONE_HTTP_ERROR;

        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            code = httpException.code();
        }

        onError(e, code);
    }

    @Override
    public void onComplete() {
    }
}
