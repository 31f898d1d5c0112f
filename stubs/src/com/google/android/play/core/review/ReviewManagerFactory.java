// Stand-in for Play In-App Review 2.x (com.google.android.play.core.review.ReviewManagerFactory).
// There is no Play Store here to show a review, so requestReviewFlow fails unless a test allowed
// reviews. The tasks are real Play services tasks, whose listeners run on the main looper.
// Test hooks: testAllowReview, testLaunched, testReset.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class ReviewManagerFactory {
    private static boolean s_ReviewAllowed = false;
    private static final List<Activity> s_Launched = new ArrayList<>();

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            private final List<ReviewInfo> m_Issued = new ArrayList<>();

            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                if (!s_ReviewAllowed) {
                    return Tasks.forException(new IllegalStateException("The Play Store is not available."));
                }
                ReviewInfo info = new ReviewInfo();
                m_Issued.add(info);
                return Tasks.forResult(info);
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                // A ticket serves one flow of the manager that issued it.
                if (!m_Issued.remove(reviewInfo)) {
                    return Tasks.forException(new IllegalArgumentException("Unknown ReviewInfo."));
                }
                s_Launched.add(activity);
                return Tasks.forResult(null);
            }
        };
    }

    /** Test hook: lets requestReviewFlow succeed. */
    public static void testAllowReview() {
        s_ReviewAllowed = true;
    }

    /** Test hook: the activities a review flow was launched on. */
    public static List<Activity> testLaunched() {
        return s_Launched;
    }

    /** Test hook: reviews unavailable again, no flow launched. */
    public static void testReset() {
        s_ReviewAllowed = false;
        s_Launched.clear();
    }
}
