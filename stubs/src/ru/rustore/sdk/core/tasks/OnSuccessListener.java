// Stand-in for the RuStore SDK core task API (ru.rustore.sdk.core.tasks): the success listener of a Task.
package ru.rustore.sdk.core.tasks;

public interface OnSuccessListener<T>
{
    void onSuccess(T result);
}
