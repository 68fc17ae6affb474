/*
 * Drives the search screen from a fresh login: it opens search from home, types a query into
 * et_search and counts the hits in each of the three result rows, then clicks single hits and
 * checks which screen opens and with what. The results helper reaches into one row of the outer
 * search_grid and returns that row's own items_recyclerview, so each hit can be counted and
 * clicked. Each query change is followed by two layout passes before counts are read. The live-hit
 * click is checked only through the started intent, plus a lookup showing the clicked channel now
 * heads the last live category.
 */
package com.evtaza.activity.home;

import static com.evtaza.BrowseViews.layout;
import static com.evtaza.BrowseViews.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtaza.R;
import com.evtaza.TestApp;
import com.evtaza.activity.live.LiveActivity;
import com.evtaza.activity.movie.MovieInfoActivity;
import com.evtaza.activity.series.SeriesInfoActivity;
import com.evtaza.apps.FlixApp;
import com.evtaza.apps.GetRealmModels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Issue 5, search: the three result rows and what a click on each kind of hit opens. */
@RunWith(RobolectricTestRunner.class)
// A TV-sized screen: the grids show a few rows of posters, not every item at once.
@Config(qualifiers = "w1280dp-h720dp")
public class SearchActivityTest {

    /** The result list inside row 0 (live), 1 (movies) or 2 (series). */
    static RecyclerView results(SearchActivity search, int type) {
        // There are two lookups: row() takes the type-th row of the outer grid, and that row's
        // items_recyclerview holds its hits. So results(search, 1) is the list of movie hits.
        return row((RecyclerView) search.findViewById(R.id.search_grid), type).findViewById(R.id.items_recyclerview);
    }

    @Test
    public void rowsShowHitsAndClicksOpenTheirScreens() {
        HomeActivity home = TestApp.loginXtream();
        home.findViewById(R.id.btn_search).performClick();
        SearchActivity search = TestApp.next(home, SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("harbor");
        // Layout runs twice after the text changes, so that the nested lists inside the rows are
        // laid out as well as the outer grid before any count is read.
        layout(search);
        layout(search);
        // "harbor" matches no channel, one movie and one series; the titles of those two hits are
        // checked after their clicks below.
        assertEquals(0, results(search, 0).getAdapter().getItemCount());
        assertEquals(1, results(search, 1).getAdapter().getItemCount());
        assertEquals(1, results(search, 2).getAdapter().getItemCount());

        // TestApp.next returns the activity that the search screen started, typed as
        // MovieInfoActivity, so its title view can be read.
        row(results(search, 1), 0).performClick();
        MovieInfoActivity movie = TestApp.next(search, MovieInfoActivity.class);
        assertEquals("Iron Harbor", ((TextView) movie.findViewById(R.id.txt_name)).getText().toString());
        // The click is made on the search screen again, and next(search, ...) picks up what it
        // started this time.
        row(results(search, 2), 0).performClick();
        SeriesInfoActivity series = TestApp.next(search, SeriesInfoActivity.class);
        assertEquals("Harbor Tales", ((TextView) series.findViewById(R.id.txt_name)).getText().toString());

        ((EditText) search.findViewById(R.id.et_search)).setText("sport");
        // Changing the query refreshes every row, which again needs the two layout passes before
        // counting.
        layout(search);
        layout(search);
        // "sport" gives two live hits and no movie hits; the second live hit, at index 1, is the
        // one clicked.
        assertEquals(2, results(search, 0).getAdapter().getItemCount());
        assertEquals(0, results(search, 1).getAdapter().getItemCount());
        row(results(search, 0), 1).performClick();
        // LiveActivity is not built here; only the intent the search screen tried to start is
        // read.
        Intent live = shadowOf(search).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        // The last live category is Recently watched, whose first channel is the one clicked.
        assertEquals(FlixApp.live_categories_filter.size() - 1, live.getIntExtra("category_pos", -1));
        // channel_pos 0 together with category_pos at the last filter index opens the first
        // channel of Recently watched, which the click has just made the clicked channel.
        assertEquals(0, live.getIntExtra("channel_pos", -1));
        assertTrue(live.getBooleanExtra("is_full", false));
        // Names the clicked hit by running the same search directly and taking index 1. It then
        // compares that name with the first channel of the last live category.
        String clicked = GetRealmModels.getSearchChannels(search, "sport").get(1).getName();
        assertEquals(clicked, GetRealmModels.getChannelByCategory(search, false,
                FlixApp.live_categories_filter.get(FlixApp.live_categories_filter.size() - 1)).get(0).getName());
    }
}
