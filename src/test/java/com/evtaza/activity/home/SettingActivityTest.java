/*
 * Checks the settings list row by row, clicking each row and reading the result either from stored
 * preferences or from the screens that read them: movies, series, live, movie info and a freshly
 * built home. openSettings logs in once per test and rebuilds prefs; the tests read prefs after
 * each click. The BrowseViews helpers click list rows, pick dialog items and press dialog buttons.
 * Rows are addressed by fixed index, 0 Account through 14 Rate the app. In the trial test an extra
 * payment row at the top moves Account to index 1.
 */
package com.evtaza.activity.home;

import static com.evtaza.BrowseViews.alert;
import static com.evtaza.BrowseViews.choose;
import static com.evtaza.BrowseViews.click;
import static com.evtaza.BrowseViews.layout;
import static com.evtaza.BrowseViews.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtaza.BrowseViews;
import com.evtaza.R;
import com.evtaza.TestApp;
import com.evtaza.activity.movie.MovieActivity;
import com.evtaza.activity.live.LiveActivity;
import com.evtaza.activity.movie.MovieInfoActivity;
import com.evtaza.activity.series.SeriesActivity;
import com.evtaza.apps.Constants;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.dialog.RatingDlg;
import com.evtaza.models.AppInfoModel;
import com.evtaza.models.EPGChannel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Issue 7: the settings list, and each setting as the screens that read it see it. */
@RunWith(RobolectricTestRunner.class)
// A TV-sized screen: the grids show a few rows of posters, not every item at once.
@Config(qualifiers = "w1280dp-h720dp")
public class SettingActivityTest {
    /**
     * Only openSettings assigns this, so openMovies needs openSettings to have run first in the
     * same test.
     */
    HomeActivity home;
    /**
     * Recreated on every openSettings from the home context; the tests read and write preferences
     * through it.
     */
    SharedPreferenceHelper prefs;

    /**
     * Reuses an existing home rather than logging in again, then opens settings from home's
     * settings button.
     */
    SettingActivity openSettings() {
        if (home == null) home = TestApp.loginXtream();
        prefs = new SharedPreferenceHelper(home);
        home.findViewById(R.id.btn_settings).performClick();
        return TestApp.next(home, SettingActivity.class);
    }

    static ListView list(SettingActivity settings) {
        return settings.findViewById(R.id.setting_list);
    }

    /** Types a PIN into the latest PinDlg and presses its OK button. */
    static void enterPin(String pin) {
        // Takes whatever dialog BrowseViews reports as the latest, so it must follow the click
        // that opens the PIN dialog. It does not check that the dialog closed, which lets a PIN
        // change type the old PIN and then the new one into successive dialogs.
        Dialog dialog = BrowseViews.dialog();
        ((EditText) dialog.findViewById(R.id.edt_pin)).setText(pin);
        dialog.findViewById(R.id.btn_pin_ok).performClick();
    }

    /**
     * The layout pass lets the movie grid create its first rows before tests read or click them.
     */
    MovieActivity openMovies() {
        home.findViewById(R.id.btn_movies).performClick();
        MovieActivity movies = TestApp.next(home, MovieActivity.class);
        layout(movies);
        return movies;
    }

    @Test
    public void listRowsAccountCacheRateAndExit() {
        SettingActivity settings = openSettings();
        ListView list = list(settings);
        // A non-trial account has 15 rows; the trial test expects 16.
        assertEquals(15, list.getCount());
        assertEquals("Account", list.getItemAtPosition(0));
        assertEquals("Rate the app", list.getItemAtPosition(14));

        // Account row: the alert's message must name the user and show the Active status.
        click(list, 0);
        String account = ((TextView) alert().findViewById(android.R.id.message)).getText().toString();
        assertTrue(account, account.contains("demo") && account.contains("Active"));

        // Non-empty dates are written first, so the cache row at index 12 can be seen clearing
        // both of them to empty.
        prefs.setSharedPreferenceLastM3uDate("2026-12-16");
        prefs.setSharedPreferenceLastEpgDate("2026-12-16");
        click(list, 12);
        assertEquals("", prefs.getSharedPreferenceLastM3uDate());
        assertEquals("", prefs.getSharedPreferenceLastEpgDate());

        // The rate row opens a RatingDlg as the latest dialog.
        click(list, 14);
        assertTrue(BrowseViews.dialog() instanceof RatingDlg);
        // exit closes the whole app (the home below too), not only the settings
        Exit exit = Robolectric.buildActivity(Exit.class).setup().get();
        click(list(exit), 13);
        assertTrue(exit.isFinishing() && exit.affinity);
    }

    /** Records finishAffinity, which Robolectric does not tell from finish. */
    public static class Exit extends SettingActivity {
        /**
         * Turns true once finishAffinity has run.
         */
        boolean affinity;

        @Override
        public void finishAffinity() {
            affinity = true;
            super.finishAffinity();
        }
    }

    @Test
    public void trialAddsAPaymentRowThatIsNotAvailable() {
        // The login stores the app info that this test edits; the home it returns is not used.
        TestApp.loginXtream();
        SharedPreferenceHelper helper = new SharedPreferenceHelper(RuntimeEnvironment.getApplication());
        // the app info as the app stores it, with a trial flag
        String json = new Gson().toJson(helper.getSharedPreferenceAppInfo()).replace("\"is_trial\":0", "\"is_trial\":1");
        // The stored AppInfoModel goes through Gson JSON with is_trial switched from 0 to 1 and is
        // saved back. The replace matches Gson's compact form, which has no space after the colon.
        helper.setSharedPreferenceAppInfo(new Gson().fromJson(json, AppInfoModel.class));
        // Settings is built directly, after the edit, so it reads the trial flag just saved.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = list(settings);
        // The trial adds one row, giving 16. Row 0 is now payment and only shows a toast, and
        // Account moves down to row 1.
        assertEquals(16, list.getCount());
        click(list, 0);
        assertEquals("Payment is not available here", ShadowToast.getTextOfLatestToast());
        click(list, 1);
        assertTrue(((TextView) alert().findViewById(android.R.id.message)).getText().toString().contains("demo"));
    }

    @Test
    public void playerSortAndHiddenCategoriesChangeTheMovieScreens() {
        SettingActivity settings = openSettings();
        ListView list = list(settings);
        // movies, channels and series from Z to A
        for (int sorted = 0; sorted < 3; sorted++) {
            // Each pass through row 10 first picks the list numbered by sorted, then option 2.
            // After all three passes the VOD order preference reads 2.
            click(list, 10);
            choose(sorted);
            choose(2);
        }
        assertEquals(2, prefs.getSharedPreferenceVodOrder());
        // Movies (row 4): the three server categories, without Favourites and Recent; hide Action.
        click(list, 4);
        // Row 4 lists the three server categories. Choosing index 0 and confirming stores that
        // category's id, "11", as hidden.
        assertEquals(3, alert().getListView().getCount());
        choose(0);
        BrowseViews.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList("11"), prefs.getSharedPreferenceInvisibleVodCategory());
        // Row 2 with option 1 sets the external player preference to 1.
        click(list, 2);
        choose(1);
        assertEquals(1, prefs.getSharedPreferenceExternalPlayer());

        MovieActivity movies = openMovies();
        ListView categories = movies.findViewById(R.id.vod_categories);
        // With one category hidden the movie category list has 4 entries, and Comedy is at index
        // 1.
        assertEquals(4, categories.getCount());
        assertEquals("Comedy", categories.getItemAtPosition(1));
        // Comedy from Z to A.
        RecyclerView grid = movies.findViewById(R.id.vod_grid);
        // The first poster is the title that comes first in Z-to-A order.
        assertEquals("The Wedding Plan", ((TextView) row(grid, 0).findViewById(R.id.movie_name)).getText().toString());
        // A fresh series screen reads the series sort set above, so Harbor Tales comes first.
        SeriesActivity series = Robolectric.buildActivity(SeriesActivity.class).setup().get();
        layout(series);
        assertEquals("Harbor Tales", ((TextView) row((RecyclerView) series.findViewById(R.id.vod_grid), 0)
                .findViewById(R.id.movie_name)).getText().toString());
        // News: World Report before News 24
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, new Intent().putExtra("category_pos", 1)).setup().get();
        ListView channels = live.findViewById(R.id.channel_list);
        // The channel adapter is not ready right after setup, so the test idles until it is set
        // before reading row 0.
        TestApp.idle(() -> channels.getAdapter() != null);
        assertEquals("World Report", ((EPGChannel) channels.getAdapter().getItem(0)).getName());
    }

    @Test
    public void pinThemeTimeLanguageAndSubtitles() {
        SettingActivity settings = openSettings();
        ListView list = list(settings);
        // Row 1 changes the PIN. A wrong current PIN only toasts pin_incorrect. The second try
        // gives the current 0000 and then the new 4321 to two dialogs in turn.
        click(list, 1);
        enterPin("1111");
        assertEquals(BrowseViews.words(settings).getPin_incorrect(), ShadowToast.getTextOfLatestToast());
        click(list, 1);
        enterPin("0000");
        enterPin("4321");
        assertEquals("4321", prefs.getSharedPreferencePinCode());

        // Theme option 1 stores both the URL of theme 1 from the app info and the position 1.
        click(list, 6);
        choose(1);
        assertEquals(prefs.getSharedPreferenceAppInfo().getThemes().get(1), prefs.getSharedPreferenceThemeUrl());
        assertEquals(1, prefs.getSharedPreferenceThemePosition());

        // Row 9 option 1 switches the shared clock format to 24-hour HH:mm; row 8 option 0 turns
        // subtitles on.
        click(list, 9);
        choose(1);
        assertEquals("HH:mm", Constants.clockFormat.toPattern());
        click(list, 8);
        choose(0);
        assertTrue(prefs.getSharedPreferenceSubtitleEnable());

        // Row 11 picks language 1. That language's play word must then label the play button on
        // movie info.
        click(list, 11);
        choose(1);
        assertEquals(1, prefs.getSharedPreferenceLanguagePos());
        String play = prefs.getSharedPreferenceAppInfo().getLanguages().get(1).getWords().getPlay();
        MovieActivity movies = openMovies();
        row((RecyclerView) movies.findViewById(R.id.vod_grid), 0).performClick();
        MovieInfoActivity info = TestApp.next(movies, MovieInfoActivity.class);
        assertEquals(play, ((Button) info.findViewById(R.id.btn_play)).getText().toString());
        // the home screen follows the language and the theme
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(BrowseViews.words(again).getLive_tv(), ((Button) again.findViewById(R.id.btn_live)).getText().toString());
        // The Glide request is kept as a tag on the background view; its text must name the stored
        // theme URL as the model.
        Object background = again.findViewById(R.id.home_background).getTag(R.id.glide_custom_view_target_tag);
        assertTrue(String.valueOf(background).contains("[model=" + prefs.getSharedPreferenceThemeUrl()));
    }

    @Test
    public void changePlaylistReturnsToTheForm() {
        SettingActivity settings = openSettings();
        // Row 7 changes the playlist: it starts LoginActivity with the task cleared and wipes the
        // stored server URL.
        click(list(settings), 7);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", prefs.getSharedPreferenceServerUrl());
        // Login is built from that intent. After the main looper idles it must not move on by
        // itself, and it must show the URL field.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertTrue(login.findViewById(R.id.et_url).isShown());
    }
}
