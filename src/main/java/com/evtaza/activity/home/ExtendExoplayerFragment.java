/*
 * Plays its MediaItems with an ExoPlayer in a StyledPlayerView. The player view sits inside an
 * AspectRatioFrameLayout, so setResolution can either let the video keep its own shape
 * (automatic), stretch it over the whole area (default) or force one of the fixed ratios.
 * Inside LiveActivity the view has no controller, so touches reach the activity's surface, and
 * the video size is written into LiveActivity.txt_resolution once the player reports it.
 * Subtitles are shown or hidden by the subtitle setting.
 */
package com.evtaza.activity.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evtaza.R;
import com.evtaza.activity.live.LiveActivity;
import com.evtaza.apps.SharedPreferenceHelper;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.ArrayList;
import java.util.List;

public class ExtendExoplayerFragment extends Fragment implements Player.Listener {

    /**
     * Width-to-height ratios of the resolution entries; entries 0 (automatic) and 1 (default)
     * put no ratio on the frame.
     */
    private static final float[] RATIOS = {0f, 0f, 16f / 9f, 16f / 10f, 4f / 3f, 3f / 2f};

    /**
     * Null until the view is created and again after releaseMediaPlayer.
     */
    public ExoPlayer player;
    private List<MediaItem> mediaItems = new ArrayList<>();
    private Activity host;
    private StyledPlayerView playerView;
    private AspectRatioFrameLayout playerFrame;
    /**
     * The chosen entry. LiveActivity mounts a new fragment per channel, so a new one takes it
     * over from the fragment it replaces.
     */
    private int resolution = 0;

    public ExtendExoplayerFragment() {
    }

    public static ExtendExoplayerFragment newInstance(List<MediaItem> mediaItems, Activity host) {
        ExtendExoplayerFragment fragment = new ExtendExoplayerFragment();
        fragment.mediaItems = mediaItems;
        fragment.host = host;
        Fragment previous = ((FragmentActivity) host).getSupportFragmentManager().findFragmentById(R.id.exo_fragment);
        if (previous instanceof ExtendExoplayerFragment) {
            fragment.resolution = ((ExtendExoplayerFragment) previous).resolution;
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exoplayer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playerFrame = view.findViewById(R.id.player_frame);
        playerView = view.findViewById(R.id.player_view);
        playerView.setUseController(!(host instanceof LiveActivity));
        setResolution(resolution);

        boolean subtitle = new SharedPreferenceHelper(requireContext()).getSharedPreferenceSubtitleEnable();
        playerView.getSubtitleView().setVisibility(subtitle ? View.VISIBLE : View.GONE);

        player = new ExoPlayer.Builder(requireContext()).build();
        player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !subtitle).build());
        player.addListener(this);
        playerView.setPlayer(player);
        player.setMediaItems(mediaItems);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    /**
     * 0 automatic: the video's own ratio fitted in the area; 1 default: the video stretched over
     * the area; 2-5: the frame is held at 16:9, 16:10, 4:3 or 3:2 and the video fills it.
     */
    public void setResolution(int index) {
        resolution = index;
        if (playerView == null) return;
        playerFrame.setAspectRatio(RATIOS[index]);
        playerView.setResizeMode(index == 0 ? AspectRatioFrameLayout.RESIZE_MODE_FIT : AspectRatioFrameLayout.RESIZE_MODE_FILL);
    }

    @Override
    public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
        if (host instanceof LiveActivity && videoSize.width > 0 && videoSize.height > 0) {
            LiveActivity.txt_resolution.setText(videoSize.width + "x" + videoSize.height);
        }
    }

    /**
     * Safe to call at any time, also on a fragment that never got a view.
     */
    public void releaseMediaPlayer() {
        if (player != null) {
            player.removeListener(this);
            player.release();
            player = null;
        }
        if (playerView != null) {
            playerView.setPlayer(null);
        }
    }

    @Override
    public void onDestroyView() {
        releaseMediaPlayer();
        super.onDestroyView();
    }
}
