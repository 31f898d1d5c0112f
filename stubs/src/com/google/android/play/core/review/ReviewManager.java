// Stand-in for Play In-App Review 2.x: the manager the Google store asks for a review flow.
// Its tasks are the real Play services Task (com.google.android.gms.tasks).
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public interface ReviewManager {
    Task<ReviewInfo> requestReviewFlow();

    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
