/*
 * Walks the series screens on a TV-sized layout for both Xtream and M3U logins. The path runs from
 * SeriesActivity's grid through SeriesInfoActivity, SeasonActivity and EpisodeActivity to the
 * intent that would start VideoPlayActivity. openSeries and openSeasons hold the shared steps.
 * Each screen is built by TestApp.next from the intent its parent started, then laid out so row()
 * can reach grid children. Checks read views, intent extras, toasts, stored preferences and the
 * Realm lists from GetRealmModels.
 */
package com.evtaza.activity.series;

import static com.evtaza.BrowseViews.layout;
import static com.evtaza.BrowseViews.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtaza.BrowseViews;
import com.evtaza.R;
import com.evtaza.TestApp;
import com.evtaza.activity.home.HomeActivity;
import com.evtaza.activity.movie.VideoPlayActivity;
import com.evtaza.apps.Constants;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.CategoryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Issue 5, series: the category grid, the series info, its seasons, episodes and their play. */
@RunWith(RobolectricTestRunner.class)
// A TV-sized screen: the grids show a few rows of posters, not every item at once.
@Config(qualifiers = "w1280dp-h720dp")
public class SeriesBrowseTest {

    /**
     * Starts SeriesActivity from the home screen's series button and lays it out so its rows
     * exist.
     */
    static SeriesActivity openSeries(HomeActivity home) {
        home.findViewById(R.id.btn_series).performClick();
        SeriesActivity series = TestApp.next(home, SeriesActivity.class);
        layout(series);
        return series;
    }

    /** Opens the season grid of the series at a grid row, through SeriesInfoActivity. */
    static SeasonActivity openSeasons(SeriesActivity series, int position) {
        row((RecyclerView) series.findViewById(R.id.vod_grid), position).performClick();
        SeriesInfoActivity info = TestApp.next(series, SeriesInfoActivity.class);
        // The info screen's play button leads to the seasons, not straight to a player.
        info.findViewById(R.id.btn_play).performClick();
        SeasonActivity seasons = TestApp.next(info, SeasonActivity.class);
        RecyclerView grid = seasons.findViewById(R.id.season_grid);
        // The season adapter is set only once data is loaded, so layout waits for it.
        TestApp.idle(() -> grid.getAdapter() != null);
        layout(seasons);
        return seasons;
    }

    @Test
    public void seriesGridInfoSeasonsEpisodesAndPlay() throws Exception {
        SeriesActivity series = openSeries(TestApp.loginXtream());
        ListView categories = series.findViewById(R.id.vod_categories);
        // Drama Series is at list position 1; the grid first shows two series.
        assertEquals("Drama Series", categories.getItemAtPosition(1));
        RecyclerView grid = series.findViewById(R.id.vod_grid);
        assertEquals(2, grid.getAdapter().getItemCount());

        row(grid, 1).performClick();
        Intent intent = shadowOf(series).peekNextStartedActivity();
        // Row 1 is passed on as sub_pos 1, with is_all false and the grid's category id "21".
        assertEquals(1, intent.getIntExtra("sub_pos", -1));
        assertFalse(intent.getBooleanExtra("is_all", true));
        assertEquals("21", ((CategoryModel) intent.getSerializableExtra("category")).getId());
        SeriesInfoActivity info = TestApp.next(series, SeriesInfoActivity.class);
        assertEquals("Harbor Tales", ((TextView) info.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("Stories of a fishing town.", ((TextView) info.findViewById(R.id.txt_description)).getText().toString());
        info.findViewById(R.id.btn_fav).performClick();
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(info);
        assertEquals(BrowseViews.words(info).getRemove_favorites(), ((Button) info.findViewById(R.id.btn_fav)).getText().toString());
        // The favourite click makes Harbor Tales the first series in Favourites.
        assertEquals("Harbor Tales", GetRealmModels.getSeriesByCategory(info, false, 0,
                new CategoryModel(Constants.fav_id, "")).get(0).getName());

        // Row 0 of the same grid is City Lights, whose two seasons are listed; season row 1 opens
        // episodes titled "2".
        SeasonActivity seasons = openSeasons(series, 0);
        RecyclerView seasonGrid = seasons.findViewById(R.id.season_grid);
        assertEquals(2, seasonGrid.getAdapter().getItemCount());
        row(seasonGrid, 1).performClick();
        EpisodeActivity episodes = TestApp.next(seasons, EpisodeActivity.class);
        assertEquals("2", ((TextView) episodes.findViewById(R.id.txt_name)).getText().toString());
        layout(episodes);
        RecyclerView episodeGrid = episodes.findViewById(R.id.episode_grid);
        assertEquals(2, episodeGrid.getAdapter().getItemCount());

        row(episodeGrid, 1).performClick();
        // getNextStartedActivity removes the player intent, so no VideoPlayActivity is built here.
        Intent play = shadowOf(episodes).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("is_episode", false));
        assertEquals(1, play.getIntExtra("episode_pos", -1));
        assertEquals("City Lights", play.getStringExtra("series_name"));
        // Clicking an episode stores its season's episode list, in which position 1 is "Blackout",
        // and puts the series first in Recent.
        assertEquals("Blackout", prefs.getSharedPreferenceCurrentEpisodes().get(1).getTitle());
        assertEquals("City Lights", GetRealmModels.getSeriesByCategory(episodes, false, 0,
                new CategoryModel(Constants.recent_id, "")).get(0).getName());

        // A pending page's placeholder row shows as an empty cell in each grid.
        assertEquals(View.INVISIBLE, BrowseViews.placeholder(series, grid).getVisibility());
        assertEquals(View.INVISIBLE, BrowseViews.placeholder(seasons, seasonGrid).getVisibility());
        assertEquals(View.INVISIBLE, BrowseViews.placeholder(episodes, episodeGrid).getVisibility());
    }

    @Test
    public void trailerAndASeasonWithoutEpisodes() {
        SeriesActivity series = openSeries(TestApp.loginXtream());
        row((RecyclerView) series.findViewById(R.id.vod_grid), 0).performClick();
        SeriesInfoActivity info = TestApp.next(series, SeriesInfoActivity.class);
        info.findViewById(R.id.btn_trailer).performClick();
        assertEquals("vnd.youtube:Xy7Qp2LmN0a", shadowOf(info).getNextStartedActivity().getDataString());
        // Harbor Tales lists a season 2 that has no episodes.
        RecyclerView seasonGrid = openSeasons(series, 1).findViewById(R.id.season_grid);
        // Both seasons still appear; clicking the empty one shows the no_episode toast.
        assertEquals(2, seasonGrid.getAdapter().getItemCount());
        row(seasonGrid, 1).performClick();
        assertEquals(BrowseViews.words(info).getNo_episode(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void m3uSeriesSeasonsComeFromThePlaylist() {
        SeriesActivity series = openSeries(TestApp.loginM3u());
        RecyclerView grid = series.findViewById(R.id.vod_grid);
        int cityLights = -1;
        // City Lights is found by its name on the laid-out grid rather than by a fixed position.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            if (((TextView) row(grid, i).findViewById(R.id.movie_name)).getText().toString().equals("City Lights")) cityLights = i;
        }
        SeasonActivity seasons = openSeasons(series, cityLights);
        RecyclerView seasonGrid = seasons.findViewById(R.id.season_grid);
        assertEquals(2, seasonGrid.getAdapter().getItemCount());
        row(seasonGrid, 0).performClick();
        EpisodeActivity episodes = TestApp.next(seasons, EpisodeActivity.class);
        layout(episodes);
        RecyclerView episodeGrid = episodes.findViewById(R.id.episode_grid);
        // Season row 0 holds three episodes; clicking row 2 gives episode_pos 2.
        assertEquals(3, episodeGrid.getAdapter().getItemCount());
        row(episodeGrid, 2).performClick();
        Intent play = shadowOf(episodes).peekNextStartedActivity();
        assertEquals(2, play.getIntExtra("episode_pos", -1));
        // The season comes from the intent's season_name extra and the episode from episode_pos;
        // getSeriesUrl's result for it must match what the player plays.
        String url = Constants.getSeriesUrl(GetRealmModels.getEpisodesBySeason(episodes, "City Lights",
                play.getStringExtra("season_name")).get(2), "", "", true);
        // The URL must carry the series path with this episode's id.
        assertTrue(url, url.contains("/series/demo/demo123/6003."));
        assertEquals(Uri.parse(url), BrowseViews.playing(TestApp.next(episodes, VideoPlayActivity.class)));
    }
}
