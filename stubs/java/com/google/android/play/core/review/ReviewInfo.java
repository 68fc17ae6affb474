// Stand-in for Play Core 1.x com.google.android.play.core.review.ReviewInfo (a type only).
package com.google.android.play.core.review;

public final class ReviewInfo {
}
