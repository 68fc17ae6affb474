/*
 * Decides when to ask for an app rating and shows the prompt. app_launched counts launches and
 * records the first-launch time in shared preferences. It prompts once both thresholds pass, or at
 * once when called from settings. showRateApp tries the Play in-app review flow and falls back to
 * RatingDlg when the request fails. Finishing the review flow, or choosing rate now or no, sets
 * dontshowagain, which makes app_launched return immediately afterwards. Choosing later only
 * resets the first-launch time.
 */
package com.evtaza.apps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.evtaza.dialog.RatingDlg;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import es.dmoral.toasty.Toasty;

public class AppRater {

    private final static String APP_TITLE = "BoxBR IPTV Flix 4.1";
    private final static String APP_PNAME = "com.boxbr.flixtv";

    private final static int DAYS_UNTIL_PROMPT = 3;
    private final static int LAUNCHES_UNTIL_PROMPT = 3;

    /**
     * Set in app_launched and read by showRateApp, so showRateApp only works after app_launched
     * has passed the dontshowagain check at least once.
     */
    private static ReviewManager reviewManager;

    public static void app_launched(Context mContext, boolean is_setting) {
        // The rating keys share the "serveripdetails" file.
        SharedPreferences prefs = mContext.getSharedPreferences(
                "serveripdetails", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        // Created again on every launch that is not opted out.
        reviewManager = ReviewManagerFactory.create(mContext);

        // This same editor is handed to the prompt callbacks, which later write the dontshowagain
        // or reset values through it.
        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // 0 means no first launch is recorded. This covers a fresh install and the value written
        // by OnRateLaterClick, so after "later" the day count restarts from the next launch.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }
        // Asynchronous save of the counter and date. The callbacks below use commit so their flag
        // is written before they return.
        editor.apply();
        // Wait at least n launches and n days before prompting; a call from settings prompts directly
        if (launch_count >= LAUNCHES_UNTIL_PROMPT || is_setting) {
            // 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, within int range. With the launch
            // threshold also at 3, the prompt appears on the first launch that is both the third
            // or later and at least three days after the recorded first launch.
            if (is_setting || System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateApp(mContext, editor);
            }
        }
    }

    private static void showRateApp(Context mContext, final SharedPreferences.Editor editor) {
        final Context context = mContext;
        // The request is asynchronous; the listener runs once Play answers, whether it succeeds or
        // fails.
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                // The context is cast to Activity, so callers must pass an Activity here or the
                // cast throws at runtime.
                Task<Void> flow = reviewManager.launchReviewFlow((Activity) context, reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                    // The flow has finished.
                    if (editor != null) {
                        editor.putBoolean("dontshowagain", true);
                        editor.commit();
                    }
                    Toasty.success(context, "Thanks for your feedback.", Toast.LENGTH_SHORT).show();
                });
            } else {
                // Any failed review request falls back to the custom dialog with the same editor.
                showRateDialog(context, editor);
            }
        });

    }

    /**
     * Public so it can also be called directly. With a null editor, no choice is saved and the
     * prompt can come back on a later launch.
     */
    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        RatingDlg ratingDlg = new RatingDlg(mContext, new RatingDlg.DialogUpdateListener() {
            @Override
            public void OnRateNowClick(Dialog dialog) {
                dialog.dismiss();
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                mContext.startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.evtaza")));
            }

            @Override
            public void OnRateLaterClick(Dialog dialog) {
                dialog.dismiss();
                if (editor != null) {
                    // Keeps launch_count, which already meets the threshold, so the next launch
                    // records a new date and the prompt returns three days after that.
                    editor.putLong("date_firstlaunch", 0);
                    editor.commit();
                }
            }

            @Override
            public void OnRateNoClick(Dialog dialog) {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        ratingDlg.show();
    }
}
