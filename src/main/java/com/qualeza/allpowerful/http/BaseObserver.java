/*
 * Turns RxJava Observer callbacks into a smaller set of hooks for HTTP calls. onSubscribe calls
 * onRequestStart, and both onNext and onError call onRequestEnd before the result is routed.
 * onNext checks the emitted value's runtime type: a raw ResponseBody is read and parsed as
 * BaseModel JSON, while BaseModel and BubbleBaseModel envelopes are checked by their status field.
 * Success goes to onStrReturn or onSuccees, token failures are posted as a TokenErrorModel on the
 * default EventBus without reaching the subclass, and other codes go to onApiError. Exceptions
 * from parsing or from subclass hooks end in onFail with isNetWorkError false.
 */
package com.qualeza.allpowerful.http;

import android.accounts.NetworkErrorException;

import com.google.gson.Gson;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.BubbleBaseModel;
import com.qualeza.allpowerful.model.TokenErrorModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseObserver<T> implements Observer<T> {

    /**
     * Compared by exact string equality against retcode, so "0000" matches but "0" does not.
     */
    private String successCode = "0000";
    private String tokenErrorCode = "0010";

    @Override
    public void onSubscribe(Disposable d) {
        onRequestStart();
    }

    @Override
    public void onNext(T o) {
        onRequestEnd();
        try {
            if (o instanceof ResponseBody) {
                Gson gson = new Gson();
                // The whole body is read into memory and decoded with the platform default
                // charset; the string is kept so onStrReturn gets the same text that was parsed.
                String str = new String(((ResponseBody) o).bytes());
                BaseModel baseModel = gson.fromJson(str, BaseModel.class);
                // A null retcode throws here, and the catch block passes it to onFail(e, false).
                if (baseModel.retcode.equals(successCode)) {
                    onStrReturn(str);
                } else if (baseModel.retcode.equals(tokenErrorCode)) {
                    // No subclass hook runs for token errors; only EventBus subscribers for
                    // TokenErrorModel see them.
                    EventBus.getDefault().post(new TokenErrorModel());
                } else {
                    onApiError(baseModel.retcode, baseModel.retmsg);
                }
            } else if (o instanceof BaseModel) {
                BaseModel baseModel = (BaseModel) o;
                if (baseModel.retcode.equals(successCode)) {
                    onSuccees(o);
                } else if (baseModel.retcode.equals(tokenErrorCode)) {
                    EventBus.getDefault().post(new TokenErrorModel());
                } else {
                    onApiError(baseModel.retcode, baseModel.retmsg);
                }
            } else if (o instanceof BubbleBaseModel) {
                BubbleBaseModel bubbleBaseModel = (BubbleBaseModel) o;
                // Integer codes are handled as follows: 0 succeeds, and 20004 and 20003
                // (TOKEN_EXPIRED_ERR_CODE and TOKEN_INVALID_ERR_CODE in BubbleBaseModel) are token
                // errors. Any other code is passed on as text, so 20001 becomes "20001".
                if (bubbleBaseModel.code == 0) {
                    onSuccees(o);
                } else if (bubbleBaseModel.code == 20004
                        || bubbleBaseModel.code == 20003) {
                    EventBus.getDefault().post(new TokenErrorModel());
                } else {
                    onApiError(bubbleBaseModel.code + "", bubbleBaseModel.msg);
                }
            } else {
                // Any other value type, including null, is reported as a failure with no
                // throwable.
                onFail(null, false);
            }
        } catch (Exception e) {
            // An exception from onFail itself is only printed, so onNext never throws back into
            // the stream.
            try {
                e.printStackTrace();
                onFail(e, false);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    protected abstract void onApiError(String code, String msg) throws Exception;

    protected void onStrReturn(String str) throws Exception {
    }

    @Override
    public void onError(Throwable e) {
        onRequestEnd();
        try {
            // Only these four types are flagged as network errors; any other throwable gets false.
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

    @Override
    public void onComplete() {

    }

    protected abstract void onSuccees(T o) throws Exception;

    protected abstract void onFail(Throwable e, boolean isNetWorkError) throws Exception;

}
