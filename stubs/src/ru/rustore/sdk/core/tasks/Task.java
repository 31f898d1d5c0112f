// Stand-in for the RuStore SDK core task API (ru.rustore.sdk.core.tasks.Task): the asynchronous
// result of a RuStore call. The stand-in SDK classes complete it with setResult/setError; the
// listeners then run on the main looper, in the order they were added, never inside the call that
// added them.
package ru.rustore.sdk.core.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class Task<T>
{
    private final Handler m_Main = new Handler(Looper.getMainLooper());
    private final List<Runnable> m_Waiting = new ArrayList<>();
    private boolean m_Done = false;
    private T m_Result;
    private Throwable m_Error;

    public Task<T> addOnSuccessListener(final OnSuccessListener<T> listener)
    {
        return whenDone(() -> {
            if (m_Error == null) {
                listener.onSuccess(m_Result);
            }
        });
    }

    public Task<T> addOnCompletionListener(final OnCompletionListener listener)
    {
        return whenDone(() -> listener.onComplete(m_Error));
    }

    public void setResult(final T result)
    {
        m_Main.post(() -> finish(result, null));
    }

    public void setError(final Throwable error)
    {
        m_Main.post(() -> finish(null, error));
    }

    private void finish(T result, Throwable error)
    {
        if (m_Done) {
            return;
        }
        m_Done = true;
        m_Result = result;
        m_Error = error;
        for (Runnable listener : m_Waiting) {
            listener.run();
        }
        m_Waiting.clear();
    }

    private Task<T> whenDone(Runnable listener)
    {
        if (m_Done) {
            m_Main.post(listener);
        } else {
            m_Waiting.add(listener);
        }
        return this;
    }
}
