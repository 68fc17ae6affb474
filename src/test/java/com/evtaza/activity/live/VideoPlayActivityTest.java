package com.evtaza.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.evtaza.R;
import com.evtaza.TestApp;
import com.evtaza.activity.home.ExtendExoplayerFragment;
import com.evtaza.activity.home.HomeActivity;
import com.evtaza.activity.movie.VideoPlayActivity;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.EpisodeModel;
import com.evtaza.models.MovieModel;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The built-in player: a movie with subtitles on and off, and switching episodes. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @Test
    public void movieFollowsTheSubtitleSetting() {
        HomeActivity home = TestApp.loginXtream();
        MovieModel movie = GetRealmModels.getAllMovies(home).get(1);
        String url = TestApp.panel().url() + "/movie/demo/demo123/" + movie.getStream_id() + "." + movie.getExtension();
        for (boolean subtitles : new boolean[]{true, false}) {
            new SharedPreferenceHelper(home).setSharedPreferenceSubtitleEnable(subtitles);
            ExtendExoplayerFragment player = play(new Intent(home, VideoPlayActivity.class).putExtra("is_all", true).putExtra("movie_pos", 1));
            StyledPlayerView view = player.getView().findViewById(R.id.player_view);
            assertEquals(subtitles ? View.VISIBLE : View.GONE, view.getSubtitleView().getVisibility());
            assertEquals(!subtitles, player.player.getTrackSelectionParameters().disabledTrackTypes.contains(C.TRACK_TYPE_TEXT));
            assertEquals(Uri.parse(url), player.player.getCurrentMediaItem().localConfiguration.uri);
        }
    }

    @Test
    public void episodeListSwitchesAndMarksThePlayingEpisode() {
        HomeActivity home = TestApp.loginXtream();
        List<EpisodeModel> episodes = new ArrayList<>();
        for (String id : new String[]{"6001", "6002"}) {
            EpisodeModel episode = new EpisodeModel();
            episode.setTitle("Episode " + id);
            episode.setStream_id(id);
            episode.setContainer_extension("mp4");
            episodes.add(episode);
        }
        new SharedPreferenceHelper(home).setSharedPreferenceCurrentEpisodes(episodes);
        Intent intent = new Intent(home, VideoPlayActivity.class).putExtra("is_episode", true).putExtra("episode_pos", 1)
                .putExtra("season_name", "1").putExtra("series_name", "City Lights");
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.episode_list);
        assertPlaying(activity, list, 1, "6002");
        list.performItemClick(null, 0, 0);
        assertPlaying(activity, list, 0, "6001");
    }

    private static void assertPlaying(VideoPlayActivity activity, ListView list, int row, String id) {
        Uri uri = Uri.parse(TestApp.panel().url() + "/series/demo/demo123/" + id + ".mp4");
        TestApp.idle(() -> fragment(activity).player != null && uri.equals(fragment(activity).player.getCurrentMediaItem().localConfiguration.uri));
        assertEquals(uri, fragment(activity).player.getCurrentMediaItem().localConfiguration.uri);
        assertEquals(View.VISIBLE, list.getAdapter().getView(row, null, list).findViewById(R.id.playing).getVisibility());
        assertFalse(list.getAdapter().getView(1 - row, null, list).findViewById(R.id.playing).getVisibility() == View.VISIBLE);
    }

    private static ExtendExoplayerFragment fragment(VideoPlayActivity activity) {
        return (ExtendExoplayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.video_frame);
    }

    private static ExtendExoplayerFragment play(Intent intent) {
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        TestApp.idle(() -> fragment(activity) != null && fragment(activity).player != null);
        assertTrue(fragment(activity).isAdded());
        return fragment(activity);
    }
}
