// Stand-in for Google Play services' Task (the services are not rebuilt here): every Task is
// complete when it is made, so its listeners are called at once.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult> {
    private final TResult mResult;
    private final Exception mException;

    Task(TResult result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public boolean isSuccessful() {
        return mException == null;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (mException == null) {
            return mResult;
        }
        if (exceptionType.isInstance(mException)) {
            throw exceptionType.cast(mException);
        }
        // The SDK throws RuntimeExecutionException here, not IllegalStateException.
        throw new IllegalStateException(mException);
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (isSuccessful()) {
            listener.onSuccess(mResult);
        }
        return this;
    }
}
