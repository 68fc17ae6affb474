/*
 * Walks the movie screens on a TV-sized layout for both Xtream and M3U logins. The path runs from
 * MovieActivity's category list and paged poster grid to MovieInfoActivity's details, favourite,
 * trailer and play buttons. It ends in VideoPlayActivity or an external player's store page. Each
 * screen is built from the intent the previous one started, by TestApp.next or openMovies, and
 * laid out with BrowseViews.layout after every change so row() can reach grid children. Results
 * are read from views, started intents, toasts and the Realm lists from GetRealmModels.
 */
package com.evtaza.activity.movie;

import static com.evtaza.BrowseViews.layout;
import static com.evtaza.BrowseViews.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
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
import com.evtaza.apps.Constants;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.CategoryModel;
import com.evtaza.models.MovieModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Issue 5, movies: the category grid, its pages, the favourite star and the movie info screen. */
@RunWith(RobolectricTestRunner.class)
// A TV-sized screen: the grids show a few rows of posters, not every item at once.
@Config(qualifiers = "w1280dp-h720dp")
public class MovieBrowseTest {

    /**
     * Checks that the home screen's movie button starts MovieActivity, then builds it from that
     * same intent; the controller is returned so a test can drive its lifecycle.
     */
    static ActivityController<MovieActivity> openMovies(HomeActivity home) {
        home.findViewById(R.id.btn_movies).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MovieActivity> controller = Robolectric.buildActivity(MovieActivity.class, intent).setup();
        layout(controller.get());
        return controller;
    }

    @Test
    public void gridPagesByFiftyMarksFavouritesAndOpensInfo() throws Exception {
        ActivityController<MovieActivity> controller = openMovies(TestApp.loginXtream());
        MovieActivity movies = controller.get();
        ListView categories = movies.findViewById(R.id.vod_categories);
        RecyclerView grid = movies.findViewById(R.id.vod_grid);
        // Five categories, with Classics at position 3.
        assertEquals(5, categories.getCount());
        assertEquals("Classics", categories.getItemAtPosition(3));
        // Opens on the first category after Favourites: Action has two movies.
        assertEquals(2, grid.getAdapter().getItemCount());

        BrowseViews.click(categories, 3);
        layout(movies);
        // Classics shows its first 50 movies; scrolling to the last of them and laying out again
        // loads the next page, raising the count to 55.
        assertEquals(50, grid.getAdapter().getItemCount());
        grid.scrollToPosition(49);
        layout(movies);
        assertEquals(55, grid.getAdapter().getItemCount());
        // The row standing for a page still loading is INVISIBLE, so its cell shows empty.
        assertEquals(View.INVISIBLE, BrowseViews.placeholder(movies, grid).getVisibility());
        ((VodGridAdapter) grid.getAdapter()).setLoaded();

        grid.scrollToPosition(52);
        layout(movies);
        // Row 52 lies on the second page; its intent carries that grid position, is_all false and
        // the Classics category id "13".
        row(grid, 52).performClick();
        Intent intent = shadowOf(movies).peekNextStartedActivity();
        assertEquals(52, intent.getIntExtra("movie_pos", -1));
        assertFalse(intent.getBooleanExtra("is_all", true));
        assertEquals("13", ((CategoryModel) intent.getSerializableExtra("category")).getId());

        MovieInfoActivity info = TestApp.next(movies, MovieInfoActivity.class);
        // The same movie is read from Realm at index 52 of Classics, so the grid position and the
        // list index must agree.
        MovieModel movie = GetRealmModels.getMovieByCategory(movies, false, 0, new CategoryModel("13", "Classics")).get(52);
        assertEquals(movie.getName(), ((TextView) info.findViewById(R.id.txt_name)).getText().toString());
        info.findViewById(R.id.btn_fav).performClick();
        // After the favourite click the button offers removal, showing the movie is now a
        // favourite.
        assertEquals(BrowseViews.words(info).getRemove_favorites(), ((Button) info.findViewById(R.id.btn_fav)).getText().toString());

        // Back on the grid the star shows on that movie only, and Favourites holds it.
        controller.pause().stop().restart().start().resume();
        // The lifecycle run stands for returning from the info screen; the grid is then laid out
        // again before its rows are read.
        layout(movies);
        assertEquals(View.VISIBLE, row(grid, 52).findViewById(R.id.image_fav).getVisibility());
        assertEquals(View.GONE, row(grid, 51).findViewById(R.id.image_fav).getVisibility());
        // Favourites is category 0 and now holds just this movie.
        BrowseViews.click(categories, 0);
        layout(movies);
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void infoShowsPanelDetailsTrailerAndPlaysInBuiltInPlayer() {
        MovieActivity movies = openMovies(TestApp.loginXtream()).get();
        RecyclerView grid = movies.findViewById(R.id.vod_grid);
        row(grid, 0).performClick();
        MovieInfoActivity info = TestApp.next(movies, MovieInfoActivity.class);
        TextView description = info.findViewById(R.id.txt_description);
        // The description arrives from the panel after the screen opens, so the test waits for it.
        TestApp.idle(() -> description.getText().length() > 0);
        assertEquals("A courier races across the country.", description.getText().toString());
        assertEquals("Sam Holt", ((TextView) info.findViewById(R.id.txt_director)).getText().toString());
        // The five fields are joined with "|" so one assertion compares them all.
        String details = "";
        for (int id : new int[]{R.id.txt_cast, R.id.txt_age, R.id.txt_length, R.id.txt_release, R.id.txt_rating})
            details += ((TextView) info.findViewById(id)).getText() + "|";
        assertEquals("Ann Lee, Tom Ray|12|01:42:00|2021-05-14|7.1|", details);
        assertEquals(View.VISIBLE, info.findViewById(R.id.btn_trailer).getVisibility());

        info.findViewById(R.id.btn_trailer).performClick();
        // getNextStartedActivity takes the trailer intent off the queue, so the play intent below
        // is the next one; peek then leaves that one for TestApp.next.
        assertEquals("vnd.youtube:Xy7Qp2LmN0a", shadowOf(info).getNextStartedActivity().getDataString());

        info.findViewById(R.id.btn_play).performClick();
        Intent play = shadowOf(info).peekNextStartedActivity();
        assertEquals(Uri.parse(TestApp.panel().url() + "/movie/demo/demo123/201.mp4"), BrowseViews.playing(TestApp.next(info, VideoPlayActivity.class)));
        assertEquals(0, play.getIntExtra("movie_pos", -1));
        assertFalse(play.getBooleanExtra("is_episode", true));
        assertEquals("A courier races across the country.", play.getStringExtra("description"));
        assertEquals("11", ((CategoryModel) play.getSerializableExtra("category")).getId());
        // Playing puts the movie first in the Recent list.
        List<MovieModel> recent = GetRealmModels.getMovieByCategory(info, false, 0, new CategoryModel(Constants.recent_id, ""));
        assertEquals("Fast Road", recent.get(0).getName());

        // The second Action movie has no trailer.
        row(grid, 1).performClick();
        MovieInfoActivity other = TestApp.next(movies, MovieInfoActivity.class);
        TestApp.idle(() -> ((TextView) other.findViewById(R.id.txt_description)).getText().length() > 0);
        other.findViewById(R.id.btn_trailer).performClick();
        // The second movie's trailer button shows the no_trailer toast.
        assertEquals(BrowseViews.words(other).getNo_trailer(), ShadowToast.getTextOfLatestToast());

        // An info screen on a list without movies has nothing to play.
        Intent empty = new Intent(movies, MovieInfoActivity.class).putExtra("category", new CategoryModel(Constants.fav_id, ""));
        // Built directly with only a Favourites category extra, so the screen opens without a
        // chosen movie.
        MovieInfoActivity none = Robolectric.buildActivity(MovieInfoActivity.class, empty).setup().get();
        none.findViewById(R.id.btn_play).performClick();
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void missingExternalPlayersOfferTheirStorePage() {
        MovieActivity movies = openMovies(TestApp.loginXtream()).get();
        row((RecyclerView) movies.findViewById(R.id.vod_grid), 0).performClick();
        MovieInfoActivity info = TestApp.next(movies, MovieInfoActivity.class);
        // MX Player is not installed: no player starts, the dialog offers its store page.
        new SharedPreferenceHelper(info).setSharedPreferenceExternalPlayer(1);
        info.findViewById(R.id.btn_play).performClick();
        assertTrue(BrowseViews.alert().isShowing());
        // The positive button starts a store intent whose data names the player's package id.
        BrowseViews.press(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(info).getNextStartedActivity();
        assertTrue(store.getDataString(), store.getDataString().contains("id=com.mxtech.videoplayer.ad"));
    }

    @Test
    public void m3uMoviesBrowseByGroupAndPlayTheirOwnUrl() {
        MovieActivity movies = openMovies(TestApp.loginM3u()).get();
        ListView categories = movies.findViewById(R.id.vod_categories);
        RecyclerView grid = movies.findViewById(R.id.vod_grid);
        // Classics is found by its label rather than by a fixed position.
        int classics = -1;
        for (int i = 0; i < categories.getCount(); i++) {
            if ("Classics".equals(categories.getItemAtPosition(i))) classics = i;
        }
        BrowseViews.click(categories, classics);
        layout(movies);
        // The group's first page holds 50 movies, as with the Xtream login.
        assertEquals(50, grid.getAdapter().getItemCount());
        row(grid, 0).performClick();
        MovieInfoActivity info = TestApp.next(movies, MovieInfoActivity.class);
        String name = ((TextView) info.findViewById(R.id.txt_name)).getText().toString();
        assertTrue(name, name.startsWith("Classic "));
        info.findViewById(R.id.btn_play).performClick();
        Intent play = shadowOf(info).peekNextStartedActivity();
        CategoryModel category = (CategoryModel) play.getSerializableExtra("category");
        // The intent's category and movie_pos, applied to the list read with the flag true, must
        // give back the clicked movie.
        MovieModel movie = GetRealmModels.getMovieByCategory(info, true, 0, category).get(play.getIntExtra("movie_pos", -1));
        assertEquals(name, movie.getName());
        // getMovieUrl still builds an Xtream-style path for this movie, yet the player is given
        // the playlist's own URL from getUrl.
        assertTrue(Constants.getMovieUrl(movie, "", "", true).contains("/movie/demo/demo123/"));
        assertEquals(Uri.parse(movie.getUrl()), BrowseViews.playing(TestApp.next(info, VideoPlayActivity.class)));
    }
}
