// Stand-in for the RuStore review SDK model: the ticket of one review flow, from requestReviewFlow.
package ru.rustore.sdk.review.model;

public final class ReviewInfo
{
    public ReviewInfo()
    {
    }
}
