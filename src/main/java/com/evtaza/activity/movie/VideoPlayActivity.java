/*
 * The built-in player for movies and episodes. It rebuilds the list the caller indexed (all
 * movies or the category's movies in the chosen order; for episodes the M3U season or the
 * episodes SeasonActivity stored) and plays movie_pos or episode_pos through
 * ExtendExoplayerFragment. For episodes a side list switches episode and marks the playing one.
 */
package com.evtaza.activity.movie;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.evtaza.R;
import com.evtaza.activity.home.ExtendExoplayerFragment;
import com.evtaza.activity.series.EpisodeListAdapter;
import com.evtaza.apps.Constants;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.CategoryModel;
import com.evtaza.models.EpisodeModel;
import com.evtaza.models.MovieModel;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayActivity extends AppCompatActivity {

    /**
     * An empty fragment is made up front, so the first play can call releaseMediaPlayer before any
     * media has been set.
     */
    ExtendExoplayerFragment exoPlayerFragment = new ExtendExoplayerFragment();
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Read once; it picks both where the list comes from and how the stream address is built.
     */
    boolean is_m3u;
    /**
     * Set only on the episode path; playEpisode is reached only from there.
     */
    List<EpisodeModel> episodes;
    EpisodeListAdapter episodeListAdapter;
    ListView episode_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        is_m3u = sharedPreferenceHelper.getSharedPreferenceISM3U();
        episode_list = findViewById(R.id.episode_list);

        if (getIntent().getBooleanExtra("is_episode", false)) {
            String series_name = getIntent().getStringExtra("series_name");
            String season_name = getIntent().getStringExtra("season_name");
            // M3U episodes are looked up by series and season name; otherwise the list
            // SeasonActivity stored is used, so episode_pos indexes that stored list.
            episodes = is_m3u ? GetRealmModels.getEpisodesBySeason(this, series_name, season_name)
                    : sharedPreferenceHelper.getSharedPreferenceCurrentEpisodes();
            episodeListAdapter = new EpisodeListAdapter(this, episodes);
            episode_list.setAdapter(episodeListAdapter);
            episode_list.setOnItemClickListener((parent, view, position, id) -> playEpisode(position));
            // Defaults to the first episode; a position past the end of the list throws.
            playEpisode(getIntent().getIntExtra("episode_pos", 0));
        } else {
            episode_list.setVisibility(View.GONE);
            // "category" is null when the caller indexed all movies.
            List<MovieModel> movies;
            // With is_all the category extra is ignored and every movie is listed.
            if (getIntent().getBooleanExtra("is_all", false)) {
                movies = GetRealmModels.getAllMovies(this);
            } else {
                CategoryModel category = (CategoryModel) getIntent().getSerializableExtra("category");
                // Uses the same order setting as MovieActivity, so movie_pos points at the same
                // movie as in the grid.
                movies = GetRealmModels.getMovieByCategory(this, is_m3u, sharedPreferenceHelper.getSharedPreferenceVodOrder(), category);
            }
            MovieModel movie = movies.get(getIntent().getIntExtra("movie_pos", 0));
            // The description is whatever the caller put in the extra, which may be absent.
            play(Constants.getMovieUrl(movie, sharedPreferenceHelper.getSharedPreferenceUsername(),
                    sharedPreferenceHelper.getSharedPreferencePassword(), is_m3u), movie.getName(), getIntent().getStringExtra("description"));
        }
    }

    private void playEpisode(int position) {
        EpisodeModel episode = episodes.get(position);
        // The playing row is marked and scrolled into view before playback starts.
        episodeListAdapter.selectItem(position);
        episode_list.setSelection(position);
        play(Constants.getSeriesUrl(episode, sharedPreferenceHelper.getSharedPreferenceUsername(),
                sharedPreferenceHelper.getSharedPreferencePassword(), is_m3u), episode.getTitle(), null);
    }

    private void play(String url, String title, String description) {
        Uri uri = Uri.parse(url);
        // The type is inferred from the address; for example, a path ending in .m3u8 gives HLS and
        // its MIME type, while a type that is not adaptive gives a null MIME type, so ExoPlayer
        // detects the format itself.
        String mimeType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(uri, ""));
        List<MediaItem> media_list = new ArrayList<>();
        media_list.add(new MediaItem.Builder().setUri(uri).setMimeType(mimeType)
                .setMediaMetadata(new MediaMetadata.Builder().setTitle(title).setDescription(description).build()).build());
        // The old player is released before the new fragment replaces it, so two streams never
        // play at once.
        exoPlayerFragment.releaseMediaPlayer();
        exoPlayerFragment = ExtendExoplayerFragment.newInstance(media_list, this);
        // Allows state loss, so switching episodes still works after the activity's state has been
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.video_frame, exoPlayerFragment).commitAllowingStateLoss();
    }

    /**
     * Nothing plays while stopped; coming back goes on where it stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // The player is null until the fragment has built it.
        if (exoPlayerFragment.player != null) exoPlayerFragment.player.pause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (exoPlayerFragment.player != null) exoPlayerFragment.player.play();
    }
}
