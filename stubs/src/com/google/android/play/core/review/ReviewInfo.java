// Stand-in for Play In-App Review 2.x: the ticket that requestReviewFlow hands out for one review flow.
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
