package com.gartanix.mzretrofithttp.subscriber;

import com.gartanix.mzretrofithttp.callback.ACallback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Hands an Observable's result to an ACallback.
 */
public class ApiCallbackSubscriber<T> implements Observer<T> {
    private final ACallback<T> callback;

    public ApiCallbackSubscriber(ACallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        callback.onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        int code = e instanceof HttpException ? ((HttpException) e).code() : -1;
        callback.onFail(code, String.valueOf(e.getMessage()));
    }

    @Override
    public void onComplete() {
    }
}
