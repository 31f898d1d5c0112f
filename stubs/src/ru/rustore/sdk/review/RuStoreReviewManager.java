// Stand-in for the RuStore review SDK review manager: requestReviewFlow hands out a ReviewInfo, and
// launchReviewFlow starts the review screen (an activity for ACTION_REVIEW, with the app's package)
// once per ReviewInfo. Results come through Tasks, whose listeners run on the main looper.
package ru.rustore.sdk.review;

import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

import ru.rustore.sdk.core.tasks.Task;
import ru.rustore.sdk.review.model.ReviewInfo;

public final class RuStoreReviewManager
{
    public static final String ACTION_REVIEW = "ru.rustore.sdk.review.REVIEW";
    public static final String EXTRA_PACKAGE = "packageName";

    private final Context m_Context;
    private final Set<ReviewInfo> m_Issued = new HashSet<>();

    RuStoreReviewManager(Context context)
    {
        m_Context = context;
    }

    public Task<ReviewInfo> requestReviewFlow()
    {
        ReviewInfo info = new ReviewInfo();
        m_Issued.add(info);
        Task<ReviewInfo> task = new Task<>();
        task.setResult(info);
        return task;
    }

    public Task<Void> launchReviewFlow(ReviewInfo info)
    {
        Task<Void> task = new Task<>();
        // An issued ReviewInfo never expires in this stub, while the RuStore SDK gives it a
        // limited lifetime after requestReviewFlow.
        if (!m_Issued.remove(info)) {
            task.setError(new IllegalStateException("ReviewInfo was not issued by this manager or was used"));
            return task;
        }
        Intent screen = new Intent(ACTION_REVIEW).putExtra(EXTRA_PACKAGE, m_Context.getPackageName());
        if (!(m_Context instanceof android.app.Activity)) {
            screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        m_Context.startActivity(screen);
        task.setResult(null);
        return task;
    }
}
