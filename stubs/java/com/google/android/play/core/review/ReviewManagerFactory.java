// Stand-in for Play Core 1.x com.google.android.play.core.review.ReviewManagerFactory: no Play Store here.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {

    /**
     * Without the Play Store no review info can be had: requestReviewFlow fails, so callers
     * fall back to their own rating dialog.
     */
    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return new Task<>(false, null);
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                // Play shows nothing and reports completion, whether the user rated or not.
                return new Task<>(reviewInfo != null, null);
            }
        };
    }
}
