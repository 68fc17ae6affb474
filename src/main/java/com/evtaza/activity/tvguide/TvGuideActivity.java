package com.evtaza.activity.tvguide;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evtaza.R;
import com.evtaza.activity.home.HomeActivity;
import com.evtaza.activity.net.LoadEpgCommand;
import com.evtaza.activity.tvguide.epg_mobile.domain.EPGEvent;
import com.evtaza.apps.Constants;
import com.evtaza.apps.FlixApp;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.EPGChannel;
import com.evtaza.models.LiveChannelWithEpgModel;
import com.evtaza.utils.Utils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import es.dmoral.toasty.Toasty;

/**
 * TV guide of one live category (extra "category_pos" into FlixApp.live_categories_filter).
 * A click or selection shows the programme in the header, a double click plays the channel full
 * screen, a long click toggles the channel's favourite. Xtream playlists get the panel's XMLTV;
 * M3U playlists keep the guide's placeholders.
 */
public class TvGuideActivity extends AppCompatActivity {

    EPGView epg_view;
    TextView txt_title, txt_time, txt_desc;
    SharedPreferenceHelper sharedPreferenceHelper;
    List<LiveChannelWithEpgModel> epgList = new ArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_guide);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        Constants.getTimeFormat(this);
        epg_view = findViewById(R.id.guide_epg);
        txt_title = findViewById(R.id.guide_title);
        txt_time = findViewById(R.id.guide_time);
        txt_desc = findViewById(R.id.guide_desc);

        int category_pos = getIntent().getIntExtra("category_pos", 0);
        ((TextView) findViewById(R.id.guide_category)).setText(Utils.showName(FlixApp.live_categories_filter.get(category_pos).getName()));

        boolean is_m3u = sharedPreferenceHelper.getSharedPreferenceISM3U();
        List<EPGChannel> channels = GetRealmModels.getChannelByCategory(this, is_m3u, FlixApp.live_categories_filter.get(category_pos));
        // As on the live screen, a category without channels shows the message and no guide.
        if (channels == null || channels.isEmpty()) {
            Toasty.error(this, Utils.getWordModelFromAppInfo(sharedPreferenceHelper.getSharedPreferenceAppInfo(), sharedPreferenceHelper.getSharedPreferenceLanguagePos()).getNo_channels(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Empty programme lists first: EPGDataImpl and EpgTVAdapter show their placeholders.
        for (EPGChannel channel : channels) {
            epgList.add(new LiveChannelWithEpgModel(channel, new ArrayList<>()));
        }

        epg_view.setOnActionListener(new EPGView.performActionOnEvent() {
            @Override
            public void onClick(int channelPosition, EPGEvent event) {
                showProgram(event);
            }

            @Override
            public void onDoubleClick(int channelPosition, EPGEvent event) {
                playChannel(channelPosition);
            }

            @Override
            public void onLongClick(int channelPosition) {
                toggleFavourite(channelPosition);
            }

            @Override
            public void onSelected(int channelPosition, EPGEvent event) {
                showProgram(event);
            }
        });
        epg_view.setEpgList(epgList);
        if (!is_m3u) loadEpg(channels);
    }

    /**
     * Downloads (at most once a day) and parses the XMLTV on a worker thread, then shows it. On
     * failure the placeholders stay.
     */
    private void loadEpg(List<EPGChannel> channels) {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("username", sharedPreferenceHelper.getSharedPreferenceUsername()));
        params.add(new BasicNameValuePair("password", sharedPreferenceHelper.getSharedPreferencePassword()));
        LoadEpgCommand command = new LoadEpgCommand(sharedPreferenceHelper.getSharedPreferenceServerUrl(), params, channels);
        executor.execute(() -> {
            try {
                List<LiveChannelWithEpgModel> result = command.execute();
                handler.post(() -> {
                    if (isDestroyed()) return;
                    epgList = result;
                    epg_view.setEpgList(epgList);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void showProgram(EPGEvent event) {
        if (event == null) return;
        txt_title.setText(event.getProgramme_title());
        txt_time.setText(Constants.programTimeFormat.format(new Date(event.getStart_time())) + " - "
                + Constants.programTimeFormat.format(new Date(event.getEnd_time())));
        txt_desc.setText(event.getProgramme_desc() == null ? "" : event.getProgramme_desc());
    }

    /**
     * Opens the channel as a search hit does (HomeActivity.playChannel).
     */
    private void playChannel(int position) {
        if (position < 0 || position >= epgList.size()) return;
        HomeActivity.playChannel(this, epgList.get(position).getLiveTVModel().getStream_id());
    }

    private void toggleFavourite(int position) {
        if (position < 0 || position >= epgList.size()) return;
        GetRealmModels.setFavChannels(this, epgList.get(position).getLiveTVModel().getStream_id());
        // Redraw the star: the phone guide draws it, the TV rows are bound again.
        View mobile_epg = findViewById(R.id.epg_mobile);
        if (mobile_epg != null) mobile_epg.invalidate();
        else epg_view.setEpgList(epgList);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On TV, left and right past the window's edge shift the guide by an hour.
        if (event.getAction() == KeyEvent.ACTION_DOWN && epg_view.onKeyDown(event.getKeyCode(), event)) return true;
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        executor.shutdownNow();
        super.onDestroy();
    }
}
