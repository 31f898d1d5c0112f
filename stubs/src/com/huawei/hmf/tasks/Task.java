// Stand-in for the HMS task library (com.huawei.hmf.tasks.Task): the pending answer of an HMS
// call. The stand-in IapClient makes its tasks with callOnMainLooper, so an answer is worked out
// on the main looper after the call returned, and listeners are never called inside the call
// that added them.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Only listener methods are offered, whereas the HMS Task also has isComplete, isSuccessful,
 * getResult and getException.
 */
public class Task<TResult> {

    private boolean m_Complete = false;
    private TResult m_Result;
    private Exception m_Exception;
    private final List<OnSuccessListener<TResult>> m_SuccessListeners = new ArrayList<>();
    private final List<OnFailureListener> m_FailureListeners = new ArrayList<>();

    Task() {
    }

    /** The task's answer is what work returns, or the exception it throws. */
    public static <T> Task<T> callOnMainLooper(Callable<T> work) {
        Task<T> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                task.complete(work.call(), null);
            } catch (Exception e) {
                task.complete(null, e);
            }
        });
        return task;
    }

    private void complete(TResult result, Exception exception) {
        m_Complete = true;
        m_Result = result;
        m_Exception = exception;
        for (OnSuccessListener<TResult> listener : m_SuccessListeners) {
            deliver(listener, null);
        }
        for (OnFailureListener listener : m_FailureListeners) {
            deliver(null, listener);
        }
        m_SuccessListeners.clear();
        m_FailureListeners.clear();
    }

    private void deliver(OnSuccessListener<TResult> success, OnFailureListener failure) {
        if (m_Exception == null && success != null) {
            success.onSuccess(m_Result);
        } else if (m_Exception != null && failure != null) {
            failure.onFailure(m_Exception);
        }
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        if (m_Complete) {
            new Handler(Looper.getMainLooper()).post(() -> deliver(listener, null));
        } else {
            m_SuccessListeners.add(listener);
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (m_Complete) {
            new Handler(Looper.getMainLooper()).post(() -> deliver(null, listener));
        } else {
            m_FailureListeners.add(listener);
        }
        return this;
    }
}
