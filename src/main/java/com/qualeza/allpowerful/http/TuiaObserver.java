/*
 * Minimal RxJava Observer for responses without a shared envelope: every emitted value goes
 * straight to onSuccees. onRequestStart runs on subscribe, and onRequestEnd runs first in both
 * onNext and onError. An exception from onSuccees is printed and routed to onFail with
 * isNetWorkError false. onError marks connection, timeout, network and unknown-host exceptions as
 * network errors.
 */
package com.qualeza.allpowerful.http;

import android.accounts.NetworkErrorException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class TuiaObserver<T> implements Observer<T> {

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
            // A failure inside onFail is only printed, so onNext never throws back into the
            // stream.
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
            if (e instanceof ConnectException || e instanceof TimeoutException
                    || e instanceof NetworkErrorException
                    || e instanceof UnknownHostException) {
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
