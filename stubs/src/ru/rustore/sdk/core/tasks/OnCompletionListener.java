// Stand-in for the RuStore SDK core task API (ru.rustore.sdk.core.tasks): the completion listener of
// a Task, given the error, or null on success.
package ru.rustore.sdk.core.tasks;

public interface OnCompletionListener
{
    void onComplete(Throwable cause);
}
