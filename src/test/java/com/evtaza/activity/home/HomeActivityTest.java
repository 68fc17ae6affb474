/*
 * Robolectric tests that log in through TestApp against the local PanelServer and then drive
 * HomeActivity: its buttons, the live-category picker, the favourites and recent-movies rows, the
 * clock and the rating prompt. Buttons are checked by the intent they record, read with
 * getNextStartedActivity, without building the target screen. Rows are read only after row has
 * waited for a layout pass, since their tiles exist as children only then.
 */
package com.evtaza.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtaza.R;
import com.evtaza.TestApp;
import com.evtaza.activity.live.LiveActivity;
import com.evtaza.activity.movie.MovieActivity;
import com.evtaza.activity.movie.MovieInfoActivity;
import com.evtaza.activity.series.SeriesActivity;
import com.evtaza.activity.tvguide.TvGuideActivity;
import com.evtaza.apps.Constants;
import com.evtaza.apps.FlixApp;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.dialog.PackageDlg;
import com.evtaza.dialog.RatingDlg;
import com.evtaza.models.CategoryModel;
import com.evtaza.models.EPGChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/** Issue 3: the home screen's buttons, its two rows, the clock and the rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void buttonsOpenTheirScreens() {
        HomeActivity home = TestApp.loginXtream();
        // Each click records one intent, and getNextStartedActivity removes it, so every assertion
        // sees only its own button's target.
        assertEquals(MovieActivity.class.getName(), click(home, R.id.btn_movies).getComponent().getClassName());
        assertEquals(SeriesActivity.class.getName(), click(home, R.id.btn_series).getComponent().getClassName());
        assertEquals(SearchActivity.class.getName(), click(home, R.id.btn_search).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), click(home, R.id.btn_settings).getComponent().getClassName());

        // Live TV and the TV guide ask for a category first, shown without its "!@#%" prefix
        CategoryModel prefixed = FlixApp.live_categories_filter.get(1);
        // Entry 0 is Favourites, so entry 1 is the first real category; its plain name is kept as
        // the expected text before the prefix is added.
        String shown = prefixed.getName();
        prefixed.setName("HD!@#%" + shown);
        // Each pair holds a button id and the activity it must open after a category is picked;
        // the casts below read them back.
        Object[][] asks = {{R.id.btn_live, LiveActivity.class}, {R.id.btn_guide, TvGuideActivity.class}};
        for (Object[] ask : asks) {
            home.findViewById((Integer) ask[0]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof PackageDlg);
            ListView list = dialog.findViewById(R.id.dlg_list);
            // The picker lists every filter entry; entry 1 must appear stripped, while entry 2,
            // which has no prefix, appears unchanged.
            assertEquals(FlixApp.live_categories_filter.size(), list.getCount());
            assertEquals(shown, list.getItemAtPosition(1));
            assertEquals(FlixApp.live_categories_filter.get(2).getName(), list.getItemAtPosition(2));
            // Picking position 2 must close the dialog and pass that position on as category_pos.
            list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
            assertFalse(dialog.isShowing());
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) ask[1]).getName(), intent.getComponent().getClassName());
            assertEquals(2, intent.getIntExtra("category_pos", -1));
        }
    }

    @Test
    public void rowsOpenWhatWasClicked() {
        HomeActivity first = TestApp.loginXtream();
        // Channel 3 is marked favourite after the first home was built, so a new HomeActivity is
        // built to show a row holding it.
        EPGChannel channel = GetRealmModels.getAllChannels(first).get(3);
        GetRealmModels.setFavChannels(first, channel.getStream_id());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        RecyclerView favourites = row(home, R.id.recycler_fav);
        assertEquals(1, favourites.getAdapter().getItemCount());
        favourites.getChildAt(0).performClick();
        Intent live = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        int category_pos = live.getIntExtra("category_pos", -1);
        // The last filter entry is the recently watched category, so the favourite opens live TV
        // there, at channel 0 with is_full set.
        assertEquals(FlixApp.live_categories_filter.size() - 1, category_pos);
        assertEquals(0, live.getIntExtra("channel_pos", -1));
        assertTrue(live.getBooleanExtra("is_full", false));
        // LiveActivity will play channel 0 of the recent category: the channel clicked
        CategoryModel recent = FlixApp.live_categories_filter.get(category_pos);
        assertEquals(channel, GetRealmModels.getChannelByCategory(home, false, recent).get(0));

        RecyclerView movies = row(home, R.id.recycler_recent);
        TextView name = movies.getChildAt(1).findViewById(R.id.name);
        movies.getChildAt(1).performClick();
        Intent movie = shadowOf(home).getNextStartedActivity();
        assertEquals(MovieInfoActivity.class.getName(), movie.getComponent().getClassName());
        assertTrue(movie.getBooleanExtra("is_all", false));
        // movie_pos indexes the whole movie list, not the row: with is_all set, the tile's name
        // must match getAllMovies at that position.
        int movie_pos = movie.getIntExtra("movie_pos", -1);
        assertEquals(name.getText().toString(), GetRealmModels.getAllMovies(home).get(movie_pos).getName());
    }

    @Test
    public void clockAndRatingPromptOnStart() {
        HomeActivity home = TestApp.loginXtream();
        assertEquals(Constants.clockFormat.format(new Date()), ((TextView) home.findViewById(R.id.txt_time)).getText().toString());
        // AppRater counts each start; from the third start, three days after the first, it asks
        SharedPreferences rater = home.getSharedPreferences("serveripdetails", Context.MODE_PRIVATE);
        // The login's home was the first start, so the count is 1.
        assertEquals(1, rater.getLong("launch_count", 0));
        // Moving the first launch back 345,600,000 ms (four days) meets the day rule, leaving the
        // start count as the only condition.
        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000).commit();
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(2, rater.getLong("launch_count", 0));
        assertFalse(ShadowDialog.getLatestDialog() instanceof RatingDlg);
        // Third start: the count reaches 3 with four days passed, so the rating dialog becomes the
        // latest shown.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDlg);
    }

    private static Intent click(HomeActivity home, int button) {
        home.findViewById(button).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** The row once laid out (its tiles are children only after a layout pass). */
    private static RecyclerView row(HomeActivity home, int id) {
        RecyclerView row = home.findViewById(id);
        TestApp.idle(() -> row.getChildCount() > 0);
        return row;
    }
}
