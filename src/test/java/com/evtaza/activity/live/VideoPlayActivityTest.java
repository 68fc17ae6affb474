/*
 * Drives VideoPlayActivity with the test panel's streams. Each case is judged by the
 * ExtendExoplayerFragment in R.id.video_frame, whose player must reach the expected media URI. The
 * movie test builds the activity straight from an intent, once per subtitle setting, then takes
 * the last instance through pause, stop, restart and resume. The episode test reaches the player
 * as a user does, from the home screen's series button through the info, season and episode grids.
 * It then switches episodes in the player's own list.
 */
package com.evtaza.activity.live;

import static com.evtaza.BrowseViews.layout;
import static com.evtaza.BrowseViews.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtaza.R;
import com.evtaza.TestApp;
import com.evtaza.activity.home.ExtendExoplayerFragment;
import com.evtaza.activity.home.HomeActivity;
import com.evtaza.activity.movie.VideoPlayActivity;
import com.evtaza.activity.series.EpisodeActivity;
import com.evtaza.activity.series.SeasonActivity;
import com.evtaza.activity.series.SeriesActivity;
import com.evtaza.activity.series.SeriesInfoActivity;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.MovieModel;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.video.VideoSize;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The built-in player: a movie with subtitles on and off, stopping and coming back, and switching episodes. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    /**
     * The movie test assigns this static a view of its home activity; clearing it keeps that view
     * from reaching later tests.
     */
    @After
    public void restoreStatics() {
        LiveActivity.txt_resolution = null;
    }

    @Test
    public void movieFollowsTheSubtitleSettingAndStopsWhenLeft() {
        HomeActivity home = TestApp.loginXtream();
        MovieModel movie = GetRealmModels.getAllMovies(home).get(1);
        Uri uri = Uri.parse(TestApp.panel().url() + "/movie/demo/demo123/" + movie.getStream_id() + "." + movie.getExtension());
        // movie_pos 1 with is_all true matches the movie at index 1 of all movies, from which the
        // expected URI is built.
        Intent intent = new Intent(home, VideoPlayActivity.class).putExtra("is_all", true).putExtra("movie_pos", 1);
        ActivityController<VideoPlayActivity> controller = null;
        // The setting is stored before each setup, so each new activity starts with it; the last
        // controller, with subtitles off, is the one used afterwards.
        for (boolean subtitles : new boolean[]{true, false}) {
            new SharedPreferenceHelper(home).setSharedPreferenceSubtitleEnable(subtitles);
            controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
            ExtendExoplayerFragment player = playing(controller.get(), uri);
            StyledPlayerView view = player.getView().findViewById(R.id.player_view);
            assertEquals(subtitles ? View.VISIBLE : View.GONE, view.getSubtitleView().getVisibility());
            // With subtitles off, text tracks must be among the player's disabled track types;
            // with them on, they must not.
            assertEquals(!subtitles, player.player.getTrackSelectionParameters().disabledTrackTypes.contains(C.TRACK_TYPE_TEXT));
        }
        LiveActivity.txt_resolution = new TextView(home);
        fragment(controller.get()).onVideoSizeChanged(new VideoSize(640, 360));
        // For this player a 640x360 size change leaves the resolution text empty.
        assertEquals("", LiveActivity.txt_resolution.getText().toString());

        // The fragment is taken before stopping, so the check reads the player that was stopped,
        // not one found after restart.
        ExtendExoplayerFragment stopped = fragment(controller.get());
        controller.pause().stop();
        assertFalse(stopped.player.getPlayWhenReady());
        controller.restart().resume();
        assertTrue(playing(controller.get(), uri).player.getPlayWhenReady());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp")
    public void episodeListSwitchesAndMarksThePlayingEpisode() {
        HomeActivity home = TestApp.loginXtream();
        home.findViewById(R.id.btn_series).performClick();
        SeriesInfoActivity info = pick(TestApp.next(home, SeriesActivity.class), R.id.vod_grid, 0, SeriesInfoActivity.class);
        info.findViewById(R.id.btn_play).performClick();
        EpisodeActivity episodes = pick(TestApp.next(info, SeasonActivity.class), R.id.season_grid, 1, EpisodeActivity.class);
        VideoPlayActivity activity = pick(episodes, R.id.episode_grid, 1, VideoPlayActivity.class);

        ListView list = activity.findViewById(R.id.episode_list);
        assertPlaying(activity, list, 1, "6012.mkv");
        list.performItemClick(null, 0, 0);
        assertPlaying(activity, list, 0, "6011.mp4");
    }

    /** Clicks a row of the activity's grid, once loaded, and builds what that started. */
    private static <T extends Activity> T pick(Activity from, int grid, int row, Class<T> cls) {
        // The grid's adapter is set once data arrives; layout then creates the rows that row()
        // looks up.
        TestApp.idle(() -> ((RecyclerView) from.findViewById(grid)).getAdapter() != null);
        layout(from);
        row(from.findViewById(grid), row).performClick();
        return TestApp.next(from, cls);
    }

    private static void assertPlaying(VideoPlayActivity activity, ListView list, int row, String file) {
        playing(activity, Uri.parse(TestApp.panel().url() + "/series/demo/demo123/" + file));
        assertEquals(View.VISIBLE, list.getAdapter().getView(row, null, list).findViewById(R.id.playing).getVisibility());
        // The list has two episodes, so 1 - row is the other one; any visibility except VISIBLE
        // passes.
        assertFalse(list.getAdapter().getView(1 - row, null, list).findViewById(R.id.playing).getVisibility() == View.VISIBLE);
    }

    private static ExtendExoplayerFragment fragment(VideoPlayActivity activity) {
        return (ExtendExoplayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.video_frame);
    }

    private static ExtendExoplayerFragment playing(VideoPlayActivity activity, Uri uri) {
        // Waits for a fragment with a player whose current item is the expected URI, so an item
        // left from an earlier episode does not pass.
        TestApp.idle(() -> fragment(activity) != null && fragment(activity).player != null
                && uri.equals(fragment(activity).player.getCurrentMediaItem().localConfiguration.uri));
        assertEquals(uri, fragment(activity).player.getCurrentMediaItem().localConfiguration.uri);
        return fragment(activity);
    }
}
