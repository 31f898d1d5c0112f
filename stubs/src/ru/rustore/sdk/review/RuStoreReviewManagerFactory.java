// Stand-in for the RuStore review SDK (ru.rustore.sdk.review.RuStoreReviewManagerFactory.INSTANCE):
// makes the review manager for a context.
package ru.rustore.sdk.review;

import android.content.Context;

public final class RuStoreReviewManagerFactory
{
    public static final RuStoreReviewManagerFactory INSTANCE = new RuStoreReviewManagerFactory();

    private RuStoreReviewManagerFactory()
    {
    }

    public RuStoreReviewManager create(Context context)
    {
        return new RuStoreReviewManager(context);
    }
}
