/*
 * Minimal RxJava Observer that hands each emitted value directly to onSuccees, with no envelope or
 * status checks. onRequestStart runs on subscribe, and onRequestEnd runs before handling in both
 * onNext and onError. Exceptions thrown by onSuccees become onFail(e, false).
 */
package com.qualeza.allpowerful.http;

import android.accounts.NetworkErrorException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class WxObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
        onRequestStart();
    }

    @Override
    public void onNext(T o) {
        onRequestEnd();
        try {
            onSuccees(o);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                onFail(e, false);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    protected void onStrReturn(String str) throws Exception {
    }

    @Override
    public void onError(Throwable e) {
        onRequestEnd();
        try {
            // Only these four exception types count as network errors; any other throwable is
            // passed with false.
            if (e instanceof ConnectException || e instanceof TimeoutException || e instanceof NetworkErrorException || e instanceof UnknownHostException) {
                onFail(e, true);
            } else {
                onFail(e, false);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    protected void onRequestStart() {
    }

    protected void onRequestEnd() {
    }

    protected abstract void onApiError(String code, String msg) throws Exception;

    @Override
    public void onComplete() {

    }

    protected abstract void onSuccees(T o) throws Exception;

    protected abstract void onFail(Throwable e, boolean isNetWorkError) throws Exception;

}
