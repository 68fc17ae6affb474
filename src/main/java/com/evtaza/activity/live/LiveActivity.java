/*
 * Runs the live-TV screen: a channel list for one category beside a preview player that can grow
 * to full screen, with a short EPG panel, a catch-up mode listing past programmes by day,
 * favourites, search, an aspect-ratio choice and remote-control key handling. onCreate loads and
 * sorts the category's channels, then simulates a click on the start row, which runs through
 * onItemClick to PlayTimer and getEpg. Playback, EPG fetching, number-key entry and overlay hiding
 * are each delayed by a Runnable on the one shared main-thread handler, and each restart first
 * removes the pending callback so only the latest request fires. Two indices into channels carry
 * channel identity: channel_pos is the highlighted row and preview_pos the row being played, while
 * is_full and is_catch choose which branch every click and key takes. The player lives in an
 * ExtendExoplayerFragment that playVideo replaces on every call and that is released on stop,
 * destroy and finish.
 */
package com.evtaza.activity.live;

import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Rational;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.HorizontalGridView;

import com.evtaza.R;
import com.evtaza.activity.home.ExtendExoplayerFragment;
import com.evtaza.activity.home.WebViewActivity;
import com.evtaza.apps.Constants;
import com.evtaza.apps.FlixApp;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.dialog.PackageDlg;
import com.evtaza.dialog.PinDlg;
import com.evtaza.dialog.SearchDlg;
import com.evtaza.models.AppInfoModel;
import com.evtaza.models.CatchUpEpg;
import com.evtaza.models.CatchUpEpgResponse;
import com.evtaza.models.CatchupModel;
import com.evtaza.models.EPGChannel;
import com.evtaza.models.WordModels;
import com.evtaza.remote.RetroClass;
import com.evtaza.service.RecordingService;
import com.evtaza.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.util.Util;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Static, so code outside this activity can reach the resolution label; onCreate overwrites
     * it, so it holds the view of the most recently created LiveActivity.
     */
    public static TextView txt_resolution;

    /**
     * Labels for the package dialog, in the order that showPackageDlg's switch cases expect
     * (favourite, search, screen ratio, sports guide); entry 0 is rewritten between the add and
     * remove favourite wording before each showing.
     */
    List<String> pkg_datas;
    AlertDialog dialog;

    /**
     * Aspect-ratio choices shown by showResolutionDlg; the index of the chosen entry, not its
     * text, is what reaches exoPlayerFragment.setResolution.
     */
    String[] resolutions;
    /**
     * current_resolution is the committed index that the dialog opens on; selected_item holds the
     * pending choice and is copied over only when OK is pressed.
     */
    int current_resolution = 0;
    int selected_item = 0;

    Context context=null;
    ImageButton image_back;
    ImageButton image_previous;
    ImageButton image_next;
    ImageButton image_favorite;
    ImageButton image_ratio;
    ImageButton image_play;
    ImageButton btn_record;

    Button btnCancel;
    Button btnSave;
    private TextView edtFileName;
    private TextView edtTime;

    ConstraintLayout volume_lay;
    AudioManager audioManager;
    ConstraintLayout bright_lay;
    /**
     * Screen brightness on the 0–255 scale used by both Settings.System and bright_seekbar.
     */
    int brightness;
    SeekBar bright_seekbar;
    int maxVolumeLevel;
    int volumeLevel;
    SeekBar volume_seekbar;
    /**
     * Stream volume as a 0–100 percentage, the scale of volume_seekbar.
     */
    int volumePercent;
    ImageView channel_image;
    TextView channel_name;


    ConstraintLayout main_lay;
    LinearLayout ly_program;
    RelativeLayout ly_surface;
    ListView channel_list;
    HorizontalGridView date_list;
    TextView txt_category;
    TextView txt_channel_name;
    private TextView info_name;
    private TextView txt_current_title;
    private TextView txt_next_title;
    private TextView txt_title;
    private TextView txt_name;
    private TextView txt_channel_dec;
    private TextView txt_start;
    private TextView txt_end;
    private SeekBar channel_seekbar;
    private ImageView info_image;
    private ImageView image_fav;
    TextView firstTime;
    TextView firstTitle;
    TextView secondTime;
    TextView secondTitle;
    TextView thirdTime;
    TextView thirdTitle;
    TextView fourthTime;
    TextView fourthTitle;
    TextView program_time;

    private View include;
    private Button btn_fav;
    private Button btn_catch;
    private Button btn_back;
    private Button btn_search;
    private ImageView btn_cast_on;
    private ImageView btn_cast_off;
    private FrameLayout frame_cast;
    private ImageView image_record;
    private TextView txt_time;
    /**
     * True while the player fills the screen; onClick, dispatchKeyEvent, onItemClick and the
     * channel-step methods all branch on it, and setFull applies it to the layout.
     */
    boolean is_full = false;
    /**
     * Created up front so releaseMediaPlayer has a fragment to call before the first playVideo;
     * each playVideo swaps in a fresh instance.
     */
    ExtendExoplayerFragment exoPlayerFragment = new ExtendExoplayerFragment();

    MainListAdapter adapter;
    DateAdapter dateAdapter;
    ProgramsAdapter programsAdapter;

    List<EPGChannel> channels = new ArrayList<>();
    /**
     * Catch-up programmes of the day currently shown; list positions in catch-up mode index into
     * this list.
     */
    List<CatchUpEpg> epgEvents = new ArrayList<>();
    /**
     * Short EPG of the channel at channel_pos from the latest getEpg reply, null when none came
     * back; the info overlay and the return from catch-up read it again.
     */
    List<CatchUpEpg> epgModelList;
    List<CatchupModel> catchupModels = new ArrayList<>();
    /**
     * Channel matched by the last number-key entry in moveTimer; cleared before each search.
     */
    EPGChannel sel_model;
    /**
     * channel_pos is the highlighted or acted-on row; preview_pos is the row whose stream plays
     * and starts at -1 so the first simulated click in onCreate starts playback instead of going
     * full screen.
     */
    int channel_pos = 0;
    int preview_pos = -1;
    /**
     * program_pos is the highlighted catch-up programme; pro_playing_pos is the one playing, -1
     * until a catch-up programme is started.
     */
    int program_pos = 0;
    int pro_playing_pos = -1;
    /**
     * True while the list shows catch-up programmes instead of channels.
     */
    boolean is_catch = false;
    /**
     * Lets onResume skip the resume that directly follows onCreate, when playback is already being
     * started by the initial click.
     */
    boolean is_create = true;

    /**
     * URL last handed to the player; onResume replays it and setRecord records it.
     */
    String contentUri = "";
    int play_time;

    /**
     * Channel number built from digit keys; it is compared with getNum of each channel, not used
     * as a list index.
     */
    int move_pos = 0;
    int epg_time;

    /**
     * Delayed runners: playTicker starts playback, epgTicker fetches the short EPG, mTicker hides
     * the info overlay and moveTicker resolves a typed channel number; each is rebuilt by its
     * timer method.
     */
    Runnable playTicker;
    Handler handler = new Handler();
    Runnable epgTicker;
    Runnable mTicker;
    TextView num_txt;
    /**
     * Seconds left before mTicker hides the info overlay.
     */
    int maxTime;
    int moveTime;
    Runnable moveTicker;
    int epg_pos;
    /**
     * Stream id of the channel being played, set in playChannel and moveTimer; getFullEpg asks for
     * catch-up data of this stream.
     */
    String mStream_id;
    String category_name;

    AppInfoModel appInfoModel;
    WordModels wordModels = new WordModels();
    int category_pos;
    ProgressBar progressBar;

    private PictureInPictureParams.Builder pictureInPictureParams;
    /**
     * Set from onPictureInPictureModeChanged; mirrors whether the activity is in
     * picture-in-picture mode.
     */
    boolean isInPipMode = false;
    /**
     * Ensures the write-settings permission screen is opened only once per activity, however many
     * brightness drags happen without the permission.
     */
    boolean is_system_setting=false;
    /**
     * Day label format; the same string groups catch-up programmes and names the date entries, so
     * today's group is found by formatting now the same way.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMM, yyyy");
    /**
     * Channel order from preferences: 0 by channel number, 1 by name A–Z, 2 by name Z–A, any other
     * value leaves the loaded order.
     */
    int sort_pos = 0;
    SharedPreferenceHelper sharedPreferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Strict mode here detects every check and only logs violations, so nothing crashes on a
        // main-thread disk or network access.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .penaltyLog()
                .detectAll()
                .build();
        StrictMode.setThreadPolicy(policy);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder()
                .penaltyLog()
                .detectAll();

        StrictMode.setVmPolicy(builder.build());

        setContentView(R.layout.activity_live);
        // Fullscreen and keep-screen-on are set before any view work so playback never lets the
        // display sleep.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        wordModels = Utils.getWordModelFromAppInfo(appInfoModel, sharedPreferenceHelper.getSharedPreferenceLanguagePos());

        // Built here rather than at the field because the first two labels come from the
        // language-specific wordModels just loaded.
        resolutions=new String[]{wordModels.getAutomatic(),wordModels.getDefault_resolution(),"16:9","16:10","4:3","3:2"};

        context = getApplicationContext();

        Constants.getTimeFormat(this);

        Constants.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory(), this);

        // The builder exists only on Android O and later; pictureInPictureMode checks the same
        // level before touching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pictureInPictureParams = new PictureInPictureParams.Builder();
        }


        pkg_datas = new ArrayList<>();
        pkg_datas.add(wordModels.getFavorite());
        pkg_datas.add(wordModels.getSearch());
        pkg_datas.add(wordModels.getScreen_ratio());
        pkg_datas.add(wordModels.getSports_guide());

        progressBar = findViewById(R.id.progress_bar);

        image_back = findViewById(R.id.image_back);
        image_previous = findViewById(R.id.image_previous);
        image_play = findViewById(R.id.image_play);
        image_next = findViewById(R.id.image_next);
        image_favorite = findViewById(R.id.image_favorite);
        image_ratio = findViewById(R.id.image_ratio);
        btn_record = findViewById(R.id.btn_record);

        image_record = findViewById(R.id.image_record);
        btn_record.setOnClickListener(this);
        image_back.setOnClickListener(this);
        image_previous.setOnClickListener(this);
        image_play.setOnClickListener(this);
        image_next.setOnClickListener(this);
        image_favorite.setOnClickListener(this);
        image_ratio.setOnClickListener(this);

        bright_lay = findViewById(R.id.bright_lay);
        volume_lay = findViewById(R.id.volume_lay);

        volume_seekbar = findViewById(R.id.volume_seekbar);
        volume_seekbar.setOnSeekBarChangeListener(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        volume_seekbar.setMax(100);
        volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Example: volume 7 of maximum 15 gives 7 / 15 * 100 = 46.67, truncated to 46 on the bar.
        volumePercent = (int) (((float) volumeLevel / maxVolumeLevel) * 100);

        volume_seekbar.setProgress(volumePercent);

        bright_seekbar = findViewById(R.id.bright_seekbar);
        bright_seekbar.setMax(255);
        // Reads the system brightness, 0 when the setting is missing, so the bar starts where the
        // screen is.
        brightness =  Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        bright_seekbar.setProgress(brightness);
        bright_seekbar.setOnSeekBarChangeListener(this);

        txt_resolution = findViewById(R.id.txt_resolution);
        frame_cast = findViewById(R.id.frame_cast);
        btn_cast_on = findViewById(R.id.btn_cast_on);
        btn_cast_off = findViewById(R.id.btn_cast_off);

        // On a television the touch-only controls go away and navigation relies on the remote keys
        // handled in dispatchKeyEvent.
        if (FlixApp.checkIsTelevision(this)) {
            volume_lay.setVisibility(View.GONE);
            bright_lay.setVisibility(View.GONE);
            image_play.setVisibility(View.GONE);
            image_next.setVisibility(View.GONE);
            image_previous.setVisibility(View.GONE);
            image_favorite.setVisibility(View.GONE);
            image_ratio.setVisibility(View.GONE);
            image_back.setVisibility(View.INVISIBLE);
            btn_record.setVisibility(View.GONE);
            image_record.setVisibility(View.GONE);
            frame_cast.setVisibility(View.GONE);
        }

        // Record and cast controls are hidden on every device, not only on television.
        btn_record.setVisibility(View.GONE);
        image_record.setVisibility(View.GONE);
        frame_cast.setVisibility(View.GONE);

        sort_pos = sharedPreferenceHelper.getSharedPreferenceSort();
        main_lay = findViewById(R.id.main_lay);
        ly_program = findViewById(R.id.ly_program);
        channel_list = findViewById(R.id.channel_list);
        channel_list.setOnItemClickListener(this);
        channel_list.setOnItemSelectedListener(this);
        date_list = findViewById(R.id.date_list);

        txt_category = findViewById(R.id.txt_category);
        // Without extras the screen opens on category position 1 and channel 0.
        category_pos = getIntent().getIntExtra("category_pos", 1);
        channel_pos = getIntent().getIntExtra("channel_pos", 0);
        category_name = FlixApp.live_categories_filter.get(category_pos).getName();
        // the shown category name is the part after the "!@#%" separator
        if (category_name.contains("!@#%")) {
            category_name = category_name.split("!@#%")[1];
        }
        txt_category.setText(category_name);

        txt_channel_name = findViewById(R.id.txt_channel_name);
        firstTime = findViewById(R.id.txt_firstTime);
        firstTitle = findViewById(R.id.txt_firstTitle);
        secondTime = findViewById(R.id.secondTime);
        secondTitle = findViewById(R.id.secondTitle);
        thirdTime = findViewById(R.id.thirdTime);
        thirdTitle = findViewById(R.id.thirdTitle);
        fourthTime = findViewById(R.id.fourthTime);
        fourthTitle = findViewById(R.id.fourthTitle);
        channel_image = findViewById(R.id.channel_image);
        channel_name = findViewById(R.id.channel_name);
        program_time = findViewById(R.id.program_time);
        num_txt = findViewById(R.id.txt_num);
        btn_fav = findViewById(R.id.btn_fav);
        btn_catch = findViewById(R.id.btn_catch);
        btn_back = findViewById(R.id.btn_back);
        btn_search = findViewById(R.id.btn_search);

        btn_fav.setText(wordModels.getFavorite());
        btn_catch.setText(wordModels.getCatch_up());
        btn_back.setText(wordModels.getBack());
        btn_search.setText(wordModels.getSearch());

        ly_surface = findViewById(R.id.ly_surface);
        ly_surface.setOnClickListener(this);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_fav).setOnClickListener(this);
        findViewById(R.id.btn_catch).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);

        include = findViewById(R.id.info);
        include.setVisibility(View.GONE);
        info_name = findViewById(R.id.info_name);
        txt_current_title = findViewById(R.id.txt_current_dec);
        txt_next_title = findViewById(R.id.txt_next_dec);
        txt_title = findViewById(R.id.txt_title);
        txt_name = findViewById(R.id.txt_name);
        txt_channel_dec = findViewById(R.id.txt_channel_dec);
        channel_seekbar = findViewById(R.id.channel_seekbar);

        info_image = findViewById(R.id.info_image);
        image_fav = findViewById(R.id.image_star);

        txt_start = findViewById(R.id.txt_start);
        txt_end = findViewById(R.id.txt_end);
        txt_time = findViewById(R.id.txt_time);

        txt_time.setText(Constants.clockFormat.format(new Date()));

        FullScreencall();

                // Loads the chosen category's channels from local storage; whether the playlist is
                // M3U changes how they are read.
                channels = GetRealmModels.getChannelByCategory(this, sharedPreferenceHelper.getSharedPreferenceISM3U(), FlixApp.live_categories_filter.get(category_pos));
                if (channels != null && channels.size() != 0) {
                    // The recent category keeps its stored order; every other category is sorted
                    // by sort_pos.
                    if (!FlixApp.live_categories_filter.get(category_pos).getId().equalsIgnoreCase(Constants.recent_id)) {
                        getChannelSort(channels);
                    }

                    // A start position beyond the list falls back to the first channel.
                    if (channel_pos > channels.size() - 1) channel_pos = 0;
                    adapter = new MainListAdapter(this, channels);
                    channel_list.setAdapter(adapter);
                    // Simulated click on the start row; because preview_pos is still -1 this goes
                    // into onItemClick's branch that starts playback and fetches EPG.
                    channel_list.performItemClick(channel_list.getAdapter().getView(channel_pos, null, null), channel_pos, channel_list.getAdapter().getItemId(channel_pos));
                    // Set only after the click, since onItemClick would otherwise see the same
                    // channel and switch to full screen.
                    preview_pos = channel_pos;
                    channel_list.requestFocus();
                    channel_list.setSelection(channel_pos);
                    channel_list.setItemChecked(channel_pos, true);
                    // Read after playback is queued so setFull can open straight into full screen
                    // when the caller asked for it.
                    is_full = getIntent().getBooleanExtra("is_full", false);

                    setFull();

                    ImageView image_background = findViewById(R.id.image_background);

                    // The theme image falls back to the bundled background both on load error and
                    // when the load call itself throws.
                    try {
                        Glide.with(this).load(sharedPreferenceHelper.getSharedPreferenceThemeUrl()).placeholder(R.drawable.background).error(R.drawable.background).into(image_background);
                    } catch (Exception e) {
                        Glide.with(this).load(R.drawable.background).into(image_background);
                    }
                } else {
                    // With no channels nothing is played and the list stays empty.
                    Toasty.error(LiveActivity.this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
                }

    }

    /**
     * Sorts in place, so the adapter and every position index use the sorted order. Example with
     * sort_pos 0: numbers "10", "3" and "x" come out as x (parsed as 0), 3, 10.
     */
    private void getChannelSort(List<EPGChannel> channels) {
        if (sort_pos == 0) {
            Collections.sort(channels, (obj1, obj2) -> {
                int num_1 = 0;
                try {
                    num_1 = Integer.parseInt(obj1.getNum());

                } catch (Exception ignored) {

                }

                int num_2 = 0;
                try {
                    num_2 = Integer.parseInt(obj2.getNum());

                } catch (Exception ignored) {

                }

                return Integer.compare(num_1, num_2);
            });


        } else if (sort_pos == 1) {
            Collections.sort(channels, (obj1, obj2) -> (obj1.getName().compareTo(obj2.getName())));

        } else if (sort_pos == 2) {
            Collections.sort(channels, (obj1, obj2) -> obj2.getName().compareTo(obj1.getName()));
        }
    }

    /**
     * Moves the three guidelines of main_lay to 0, 1 and 0 for full screen and to 0.42, 0.6 and
     * 0.1 otherwise, then shows or hides the side buttons to match.
     */
    private void setFull() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(main_lay);
        if (is_full) {
            constraintSet.setGuidelinePercent(R.id.guideline5, 0.0f);
            constraintSet.setGuidelinePercent(R.id.guideline6, 1.0f);
            constraintSet.setGuidelinePercent(R.id.guideline7, 0.0f);
        } else {
            constraintSet.setGuidelinePercent(R.id.guideline5, 0.42f);
            constraintSet.setGuidelinePercent(R.id.guideline6, 0.6f);
            constraintSet.setGuidelinePercent(R.id.guideline7, 0.1f);
        }

        constraintSet.applyTo(main_lay);

        // Entering full screen also shows the channel info overlay and starts its five-second hide
        // timer.
        if (is_full) {
            showInfoDlg();
            infoTimer();
            btn_catch.setVisibility(View.GONE);
            btn_fav.setVisibility(View.GONE);
            findViewById(R.id.btn_back).setVisibility(View.GONE);
        } else {
            // In catch-up mode the favourite and catch-up buttons stay hidden when leaving full
            // screen.
            if (!is_catch) {
                btn_fav.setVisibility(View.VISIBLE);
                btn_catch.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
            // Leaving full screen returns focus to the playing row so remote navigation resumes
            // from there.
            channel_list.requestFocus();
            channel_list.setSelection(preview_pos);
            channel_list.setItemChecked(preview_pos, true);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.image_back:
                // Back hides the overlay and, if full screen, returns to the list layout; it never
                // finishes the activity.
                if (include.getVisibility() == View.VISIBLE) {
                    include.setVisibility(View.GONE);
                }
                if (is_full) {
                    is_full = false;
                    setFull();
                }
                break;


            case R.id.image_previous:
                if (is_full) {
                    previousChannel();
                }
                break;

            case R.id.image_play:

                // Toggles play and pause through the fragment's player and swaps the icon to show
                // the action now available.
                if (exoPlayerFragment != null && exoPlayerFragment.player != null) {
                    if (exoPlayerFragment.player.getPlayWhenReady()) {
                        exoPlayerFragment.player.setPlayWhenReady(false);
                        image_play.setImageResource(R.drawable.ic_play_white);
                    } else {
                        exoPlayerFragment.player.setPlayWhenReady(true);
                        image_play.setImageResource(R.drawable.ic_pause_white);
                    }
                }
                break;

            case R.id.image_next:
                if (is_full) {
                    nextChannel();
                }
                break;

            // Falls through to btn_fav so both controls toggle the favourite.
            case R.id.image_favorite:

            case R.id.btn_fav:
                ControlFav();
                break;

            case R.id.image_ratio:
                showResolutionDlg();
                break;

            case R.id.btn_back:
                // Ignored while full screen; from catch-up it returns to the channel list,
                // otherwise it leaves the screen.
                if (!is_full) {
                    if (is_catch) {

                        is_catch = false;
                        progressBar.setVisibility(View.GONE);
                        btn_catch.setVisibility(View.VISIBLE);
                        btn_fav.setVisibility(View.VISIBLE);
                        ly_program.setVisibility(View.GONE);

                        firstTitle.setVisibility(View.VISIBLE);
                        thirdTitle.setVisibility(View.VISIBLE);
                        thirdTime.setVisibility(View.VISIBLE);
                        fourthTime.setVisibility(View.VISIBLE);
                        fourthTitle.setVisibility(View.VISIBLE);
                        channel_list.setAdapter(adapter);
                        channel_list.requestFocus();
                        channel_list.setSelection(preview_pos);
                        channel_list.setItemChecked(preview_pos, true);

                        // The catch-up stream is stopped and the live channel at preview_pos is
                        // replayed after PlayTimer's delay.
                        releaseMediaPlayer();

                        handler.removeCallbacks(playTicker);
                        PlayTimer();

                        // Restores the short EPG panel from the list kept by the last getEpg
                        // reply, since catch-up mode reused those text views.
                        printEpgData(epgModelList);
                    } else {
                        // Leaving goes through releaseMediaPlayer and the launcher task before
                        // finish, which runs both again in its override.
                        releaseMediaPlayer();
                        Utils.navToLauncherTask(this);

                        finish();
                    }
                }
                break;

            case R.id.btn_search:
                showSearchDlg(channels);
                break;


            // Enters catch-up mode: the channel list is swapped for a programme list and only the
            // panel rows used by setDescription stay visible.
            case R.id.btn_catch:
                is_catch = true;
                btn_catch.setVisibility(View.GONE);
                btn_fav.setVisibility(View.GONE);
                ly_program.setVisibility(View.VISIBLE);

                firstTitle.setVisibility(View.GONE);
                thirdTitle.setVisibility(View.GONE);
                thirdTime.setVisibility(View.GONE);
                fourthTime.setVisibility(View.GONE);
                fourthTitle.setVisibility(View.GONE);

                // Picking a date makes that day's programmes the list contents and also the list
                // that position-based clicks index into; the lambda returns null as its callback
                // type requires.
                dateAdapter = new DateAdapter(new ArrayList<>(), (catchupModel, position) -> {

                    epgEvents = catchupModel.getEpgEvents();
                    programsAdapter.setEpgModels(catchupModel.getEpgEvents());
                    return null;
                });
                date_list.setAdapter(dateAdapter);

                // From here on, channel_list positions refer to programmes, not channels, until
                // the back path sets the channel adapter again.
                programsAdapter = new ProgramsAdapter(this, new ArrayList<>());
                channel_list.setAdapter(programsAdapter);

                // Fetches catch-up data for the playing stream, mStream_id, not for the
                // highlighted row.
                getFullEpg();

                break;

            // Surface clicks cycle: list view to full screen, full screen to overlay shown,
            // overlay shown back to the list view.
            case R.id.ly_surface:
                if (!is_full) {
                    is_full = true;
                    setFull();
                    infoTimer();
                } else {
                    if (include.getVisibility() == View.GONE) {
                        include.setVisibility(View.VISIBLE);
                        infoTimer();
                    } else {
                        include.setVisibility(View.GONE);
                        is_full = false;
                        setFull();
                    }
                }
                break;
        }
    }

    /**
     * Toggles the favourite state of the channel at channel_pos, except in the category whose id
     * is Constants.xxx_category_id, where nothing changes.
     */
    private void ControlFav() {
        // An empty list makes channel_pos invalid, so nothing happens.
        if (channels.size() == 0) return;
        if (!FlixApp.live_categories_filter.get(category_pos).getId().equals(Constants.xxx_category_id)) {
            // The icons and label are set from the state before the toggle, so they show the new
            // state: a current favourite gets the empty icon and the add wording.
            if (channels.get(channel_pos).is_favorite()) {
                pkg_datas.set(0, wordModels.getAdd_to_favorite());
                image_favorite.setImageResource(R.drawable.ic_favorite_white);
                btn_fav.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                pkg_datas.set(0, wordModels.getRemove_favorites());
                image_favorite.setImageResource(R.drawable.ic_favorite_fill);
                btn_fav.setCompoundDrawablesWithIntrinsicBounds(R.drawable.star_select, 0, 0, 0);
            }


            // The stored favourite flag is flipped by stream id; adapter.selectItem then redraws
            // the row.
            GetRealmModels.setFavChannels(this, channels.get(channel_pos).getStream_id());
            adapter.selectItem(channel_pos);
            is_fav_clicked = true;
        }
    }

    boolean is_fav_clicked=false;

    /**
     * Shows the spinner and requests the full EPG of mStream_id; a reply with listings goes to
     * getCatchupModels, anything else leaves epgEvents empty and shows a toast.
     */
    private void getFullEpg() {

        progressBar.setVisibility(View.VISIBLE);
        try {
            RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl())
                    .get_full_epg(sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), mStream_id)
                    .enqueue(new Callback<CatchUpEpgResponse>() {
                        @Override
                        public void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
                            // A missing body or an empty listing both count as no EPG.
                            if (response.body() != null && response.body().getEpg_listings().size() != 0) {
                                epgEvents = response.body().getEpg_listings();
                                getCatchupModels(epgEvents);

                            } else {
                                epgEvents = new ArrayList<>();
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(LiveActivity.this, "No EPG", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(LiveActivity.this, "No EPG", Toast.LENGTH_SHORT).show();
                            epgEvents = new ArrayList<>();
                        }
                    });
        } catch (Exception ex) {
            Toast.makeText(this, "No EPG", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            epgEvents = new ArrayList<>();
        }
    }

    /**
     * Groups consecutive programmes by the day of their start time into dated CatchupModel
     * entries, then fills the date row and shows today's programmes. Example: starts on day A, A,
     * B give [A: 2 programmes] and [B: 1 programme]; a later A after B would open a third group.
     */
    private void getCatchupModels(List<CatchUpEpg> epgEvents) {
        catchupModels = new ArrayList<>();
        List<CatchUpEpg> models = new ArrayList<>();
        String lastDate = null;
        for (CatchUpEpg model : epgEvents) {
            Calendar calendar = Calendar.getInstance();
            // Start timestamps are in seconds and are multiplied by 1000 for Calendar; the 1000L
            // keeps the product in long arithmetic.
            calendar.setTimeInMillis(model.getStart_timestamp() * 1000L);
            String currentDate = simpleDateFormat.format(calendar.getTime());
            // The first programme opens the first group.
            if (lastDate == null) {
                lastDate = currentDate;
                models = new ArrayList<>();
            }

            // A day change closes the running group under its old day label and starts a new one
            // with the current programme.
            if (!currentDate.equals(lastDate)) {
                CatchupModel catchupModel = new CatchupModel();
                catchupModel.setName(lastDate);
                catchupModel.setEpgEvents(models);
                catchupModels.add(catchupModel);
                lastDate = currentDate;
                models = new ArrayList<>();
            }
            models.add(model);
        }
        // The last open group is added after the loop; lastDate is null only when epgEvents was
        // empty.
        if (lastDate != null) {
            CatchupModel catchupModel = new CatchupModel();
            catchupModel.setName(lastDate);
            catchupModel.setEpgEvents(models);
            catchupModels.add(catchupModel);
        }
        progressBar.setVisibility(View.GONE);
        dateAdapter.setList(catchupModels);
        // Every group holds at least one programme, so models.get(0) below is safe once any group
        // exists.
        if (catchupModels.size() > 0) {
            models = catchupModels.get(getCurrentDatePosition(catchupModels)).getEpgEvents();
            // The field, not the parameter, must hold the shown day: list positions index it.
            this.epgEvents = models;
            programsAdapter.setEpgModels(models);
            dateAdapter.setList(catchupModels);
            date_list.smoothScrollToPosition(getCurrentDatePosition(catchupModels));
            date_list.setSelectedPosition(getCurrentDatePosition(catchupModels));

            // The panel starts with the first programme of the chosen day.
            setDescription(models.get(0));
        }

    }

    /**
     * Returns the index of the group whose label equals today's date in the same format, or 0 when
     * today has no programmes.
     */
    private int getCurrentDatePosition(List<CatchupModel> catchupModels) {
        for (int i = 0; i < catchupModels.size(); i++) {
            if (simpleDateFormat.format(new Date()).equalsIgnoreCase(catchupModels.get(i).getName())) {
                return i;
            }
        }
        return 0;
    }



    /**
     * Plays the next channel in full screen; ignored outside full screen and in catch-up mode.
     */
    private void nextChannel() {
        if (!is_full || is_catch)
            return;

        releaseMediaPlayer();

        // At the last channel preview_pos stays put, so the same channel is restarted rather than
        // wrapping.
        if (preview_pos < channels.size() - 1) {
            preview_pos = preview_pos + 1;
        }
        channel_pos = preview_pos;
        channel_list.requestFocus();
        channel_list.setItemChecked(preview_pos, true);
        channel_list.setSelection(preview_pos);

        // Pending play, EPG and overlay timers are cancelled and restarted so rapid presses only
        // play the last channel reached.
        releaseMediaPlayer();
        handler.removeCallbacks(playTicker);
        PlayTimer();

        handler.removeCallbacks(epgTicker);
        getEpgTimer();

        handler.removeCallbacks(mTicker);
        showInfoDlg();
        infoTimer();

    }

    /**
     * Mirror of nextChannel one row up; at row 0 the first channel is restarted.
     */
    private void previousChannel() {
        if (!is_full || is_catch)
            return;

        releaseMediaPlayer();
        if (preview_pos > 0) {
            preview_pos = preview_pos - 1;
        }
        channel_pos = preview_pos;
        channel_list.requestFocus();
        channel_list.setItemChecked(preview_pos, true);
        channel_list.setSelection(preview_pos);

        releaseMediaPlayer();
        handler.removeCallbacks(playTicker);
        PlayTimer();

        handler.removeCallbacks(epgTicker);
        getEpgTimer();

        handler.removeCallbacks(mTicker);
        showInfoDlg();
        infoTimer();
    }

    /**
     * Delegates to the current fragment, which is the initial instance until playVideo replaces
     * it.
     */
    private void releaseMediaPlayer() {

        exoPlayerFragment.releaseMediaPlayer();


    }

    /**
     * Builds a one-item playlist from contentUri and mounts a new player fragment for it.
     */
    private void playVideo() {

        toggleFullscreen(true);

        List<MediaItem> media_list = new ArrayList<>();
        // The MIME type is inferred from the URI, so adaptive formats can be told apart before
        // loading.
        String mimeType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(contentUri), ""));
        MediaItem.Builder mediaBuilder = new MediaItem.Builder();
        mediaBuilder.setUri(Uri.parse(contentUri)).setMediaMetadata(new MediaMetadata.Builder().setTitle("title").build()).setMimeType(mimeType);
        media_list.add(mediaBuilder.build());

        // A fresh fragment per call; the previous one is replaced in loadFragment, so callers
        // release the old player first.
        exoPlayerFragment = ExtendExoplayerFragment.newInstance(media_list, this);

        loadFragment(exoPlayerFragment);


    }


    /**
     * commitAllowingStateLoss lets playback start even when called after state has been saved,
     * such as from a network or timer callback.
     */
    private void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.exo_fragment, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left from the catch-up button moves focus back into the list.
                    if ( btn_catch.hasFocus()){
                        channel_list.requestFocus();
                        return true;
                    }
                    break;

                // Up steps to the next channel in full screen, down to the previous one.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if ( is_full) {
                        nextChannel();
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if ( is_full){
                        previousChannel();
                    }else {
                        // Down on the last row wraps to the first row through jumpChannel(1).
                        if ( channel_pos==channels.size()-1){
                            jumpChannel(1);
                        }
                    }
                    break;
                // Finishes with result code 1 and the extra "blue" set to "no blue"; the green and
                // fast-forward keys below use the value "blue" instead.
                case KeyEvent.KEYCODE_F4:
                case KeyEvent.KEYCODE_PROG_BLUE:
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("blue", "no blue");
                    setResult(1, returnIntent);
                    finish();
                    break;


                // Center in full screen returns to the list view.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if ( is_full){
                        is_full=false;
                        setFull();
                        include.setVisibility(View.GONE);
                        return false;
                    }
                    break;

                // Back unwinds one level at a time: overlay, then full screen, then catch-up mode;
                // only on the plain list does it reach the superclass and close the screen.
                case KeyEvent.KEYCODE_BACK:
                    if (include.getVisibility() == View.VISIBLE) {
                        include.setVisibility(View.GONE);
                        return false;
                    } else if (is_full) {
                        is_full = false;
                        setFull();
                        return false;
                    } else {
                        // Same exit from catch-up as btn_back, except the spinner is left as it
                        // is.
                        if (is_catch) {

                            is_catch = false;
                            btn_catch.setVisibility(View.VISIBLE);
                            btn_fav.setVisibility(View.VISIBLE);
                            ly_program.setVisibility(View.GONE);

                            firstTitle.setVisibility(View.VISIBLE);
                            thirdTitle.setVisibility(View.VISIBLE);
                            thirdTime.setVisibility(View.VISIBLE);
                            fourthTime.setVisibility(View.VISIBLE);
                            fourthTitle.setVisibility(View.VISIBLE);
                            channel_list.setAdapter(adapter);
                            channel_list.requestFocus();
                            channel_list.setSelection(preview_pos);
                            channel_list.setItemChecked(preview_pos, true);

                            releaseMediaPlayer();
                            handler.removeCallbacks(playTicker);
                            PlayTimer();


                            printEpgData(epgModelList);
                            return false;
                        }
                    }
                    break;

                // The menu is not offered in catch-up mode, since its actions act on channels.
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_F1:
                case KeyEvent.KEYCODE_PROG_RED:
                    if (!is_catch) {
                        showPackageDlg();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_PROG_GREEN:
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("blue", "blue");
                    setResult(1, resultIntent);
                    finish();
                    break;

                case KeyEvent.KEYCODE_F3:
                case KeyEvent.KEYCODE_PROG_YELLOW:
                    if (!is_catch) {
                        ControlFav();
                    }
                    break;
                // Adjusts the volume through AudioManager, then re-reads it so the bar shows the
                // real level after the system's step.
                case KeyEvent.KEYCODE_VOLUME_UP:

                    audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
                    volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    maxVolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    volumePercent = (int) (((float) volumeLevel / maxVolumeLevel) * 100);
                    Log.e("volume_percent", volumePercent + "");

                    volume_seekbar.setProgress(volumePercent);
                    return true;

                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
                    volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    maxVolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    volumePercent = (int) (((float) volumeLevel / maxVolumeLevel) * 100);
                    Log.e("volume_percent", volumePercent + "");

                    volume_seekbar.setProgress(volumePercent);
                    return true;

                // Channel keys step one channel in full screen and jump 15 rows in the list; page
                // keys only jump in the list.
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    if (is_full ) {
                        previousChannel();
                    } else {
                        jumpChannel(-15);
                    }
                    break;

                case KeyEvent.KEYCODE_PAGE_UP:
                    if (!is_full) {
                        jumpChannel(-15);
                    }
                    break;

                case KeyEvent.KEYCODE_CHANNEL_UP:
                    if (is_full) {
                        nextChannel();
                    } else {
                        jumpChannel(15);
                    }
                    break;

                case KeyEvent.KEYCODE_PAGE_DOWN:
                    if (!is_full) {
                        jumpChannel(15);
                    }
                    break;

                // number keys build up a channel number to jump to
                case KeyEvent.KEYCODE_0:
                    // Shows the typed-number label on the first digit.
                    if (num_txt.getVisibility() == View.GONE)
                        num_txt.setVisibility(View.VISIBLE);
                    // A 0 is appended only after another digit, so a typed number never starts
                    // with 0.
                    if (!key.isEmpty()) {
                        key += "0";
                        move_pos = Integer.parseInt(key);
                        if (move_pos > GetRealmModels.getAllChannels(this).size()) {
                            num_txt.setText("");
                            key = "";
                            move_pos = 0;
                            handler.removeCallbacks(moveTicker);
                        } else {
                            handler.removeCallbacks(moveTicker);
                            num_txt.setText(key);
                            moveTimer();

                        }
                    }
                    break;
                // Appends the digit and restarts the one-second moveTimer; a number above the
                // total channel count clears the entry. Example with 120 channels: 1
                // then 2 waits on 12, a further 5 makes 125 and resets.
                case KeyEvent.KEYCODE_1:
                    if (num_txt.getVisibility() == View.GONE)
                        num_txt.setVisibility(View.VISIBLE);
                    key += "1";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this).size()) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        num_txt.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_2:
                    if (num_txt.getVisibility() == View.GONE)
                        num_txt.setVisibility(View.VISIBLE);
                    key += "2";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this).size()) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        num_txt.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_3:
                    if (num_txt.getVisibility() == View.GONE)
                        num_txt.setVisibility(View.VISIBLE);
                    key += "3";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this).size()) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        num_txt.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_4:
                    if (num_txt.getVisibility() == View.GONE)
                        num_txt.setVisibility(View.VISIBLE);
                    key += "4";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this).size()) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        num_txt.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_5:
                    if (num_txt.getVisibility() == View.GONE)
                        num_txt.setVisibility(View.VISIBLE);
                    key += "5";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this).size()) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        num_txt.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_6:
                    if (num_txt.getVisibility() == View.GONE)
                        num_txt.setVisibility(View.VISIBLE);
                    key += "6";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this).size()) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        num_txt.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_7:
                    if (num_txt.getVisibility() == View.GONE)
                        num_txt.setVisibility(View.VISIBLE);
                    key += "7";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this).size()) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        num_txt.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_8:
                    if (num_txt.getVisibility() == View.GONE)
                        num_txt.setVisibility(View.VISIBLE);
                    key += "8";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this).size()) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        num_txt.setText(key);
                        moveTimer();
                    }
                    break;

                case KeyEvent.KEYCODE_9:
                    if (num_txt.getVisibility() == View.GONE)
                        num_txt.setVisibility(View.VISIBLE);
                    key += "9";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this).size()) {
                        key = "";
                        num_txt.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        num_txt.setText(key);
                        moveTimer();
                    }
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Digits typed so far, as text; cleared when the number resolves or overflows.
     */
    String key = "";

    /**
     * Moves the highlight by i rows, clamping at the ends and wrapping only from an end. Example
     * with 40 channels: row 30 plus 15 gives min(45, 39) = 39, row 39 plus 15 wraps to 0, row 5
     * minus 15 gives 0, row 0 minus 15 gives 39.
     */
    private void jumpChannel(int i) {
        if (i > 0) {
            if (channel_pos == channels.size() - 1) {
                channel_pos = 0;
            } else {

                channel_pos = Math.min(channel_pos + i, channels.size() - 1);
            }

        } else {
            if (channel_pos == 0) {
                channel_pos = channels.size() - 1;
            } else {
                channel_pos = Math.max(channel_pos + i, 0) ;
            }

        }

        // Only the highlight and its EPG change; playback stays on preview_pos until the row is
        // clicked.
        channel_list.setItemsCanFocus(true);
        channel_list.requestFocus();
        channel_list.setSelection(channel_pos);

        handler.removeCallbacks(epgTicker);
        getEpgTimer();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (!is_full) {
            if (is_catch) {
                // The playing programme is recognised by an equal stop timestamp at the clicked
                // position.
                if (pro_playing_pos >= 0 && epgEvents.size() > pro_playing_pos && epgEvents.get(pro_playing_pos).getStop_timestamp() == epgEvents.get(position).getStop_timestamp()) {
                    ly_surface.setVisibility(View.VISIBLE);
                    is_full = true;
                    setFull();
                } else {
                    if (epgEvents.size() > 0) {
                        program_pos = position;
                        pro_playing_pos = position;

                        // The catch-up URL is built from the programme, the server credentials and
                        // the playing stream id.
                        contentUri = epgEvents.get(position).getUrl(sharedPreferenceHelper.getSharedPreferenceServerUrl(),
                                sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), mStream_id);
                        releaseMediaPlayer();
                        playVideo();
                    }
                }
            } else {
                // Channels are compared by name, so the row already playing opens full screen
                // instead of restarting.
                if (preview_pos >= 0 && channels.get(preview_pos).getName().equalsIgnoreCase(channels.get(position).getName())) {
                    ly_surface.setVisibility(View.VISIBLE);
                    is_full = true;
                    setFull();
                } else {

                    // The clicked row becomes highlighted, playing and EPG target at once.
                    channel_pos = position;
                    epg_pos = channel_pos;
                    preview_pos = channel_pos;
                    adapter.selectItem(channel_pos);

                    releaseMediaPlayer();
                    handler.removeCallbacks(playTicker);
                    PlayTimer();

                    getEpg();
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!is_full) {
            if (is_catch) {
                // In catch-up mode the highlighted programme's details fill the panel.
                program_pos = position;
                setDescription(epgEvents.get(position));
            } else {
                // In channel mode the name updates at once, while the EPG fetch waits for the 250
                // ms epgTicker so quick scrolling sends one request.
                channel_pos = position;
                txt_channel_name.setText(channels.get(position).getName());

                handler.removeCallbacks(epgTicker);
                getEpgTimer();
            }
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Fills the panel for a catch-up programme: secondTime gets the time range, firstTime the
     * decoded title and secondTitle the decoded description, then the playing channel's name and
     * logo.
     */
    private void setDescription(CatchUpEpg programme) {
        if (programme != null) {
            // Start and end are parsed as "yyyy-MM-dd HH:mm:ss", shifted by Constants.SEVER_OFFSET
            // milliseconds and shown as "HH:mm ~ HH:mm".
            secondTime.setText(Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", programme.getStart()).getTime() + Constants.SEVER_OFFSET) + " ~ " + Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", programme.getEnd()).getTime() + Constants.SEVER_OFFSET));
            firstTime.setText(Utils.decode64String(programme.getTitle()));
            secondTitle.setText(Utils.decode64String(programme.getDescription()));
        } else {
            secondTime.setText("-");
            firstTime.setText(wordModels.getNo_information());
            secondTitle.setText("");
        }

        // Channel name and icon come from preview_pos, the playing channel, not from the
        // programme.
        channel_name.setText(channels.get(preview_pos).getName());

        try {
            Glide.with(this).load(channels.get(preview_pos).getStream_icon()).into(channel_image);
        } catch (Exception e) {
            Glide.with(this).load(R.drawable.icon).into(channel_image);
        }
        program_time.setText(Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", programme.getStart()).getTime() + Constants.SEVER_OFFSET));

    }

    /**
     * Debounce: epg_time starts at 1, the first run decrements it to 0 and reposts after 250 ms,
     * and that second run calls getEpg. Callers remove the pending ticker first so each move
     * restarts the wait.
     */
    private void getEpgTimer() {
        epg_time = 1;
        epgTicker = () -> {
            if (epg_time == 0) {
                handler.removeCallbacks(epgTicker);
                getEpg();
            } else {
                runNextEpgTicker();
            }
        };
        epgTicker.run();
    }


    /**
     * Same one-step debounce as getEpgTimer with a 50 ms delay before playChannel.
     */
    private void PlayTimer() {
        play_time = 1;
        playTicker = () -> {
            if (play_time == 0) {
                playChannel();
            } else {
                runNextPlayTicker();
            }
        };
        playTicker.run();
    }

    /**
     * Plays the channel at preview_pos: records it as recent, builds its live URL, and asks for
     * the PIN when it belongs to the category with id Constants.xxx_category_id while another
     * category is open.
     */
    private void playChannel() {
        mStream_id = channels.get(preview_pos).getStream_id();
        GetRealmModels.setRecentChannels(this, mStream_id);

        String channelUri = Constants.getLiveChannelUrl(channels.get(preview_pos), sharedPreferenceHelper.getSharedPreferenceUsername(),
                sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());

        // Inside that category itself no PIN is asked.
        if (!FlixApp.live_categories_filter.get(category_pos).getId().equalsIgnoreCase(Constants.xxx_category_id) && channels.get(preview_pos).getCategory_id().equalsIgnoreCase(Constants.xxx_category_id)) {
            new PinDlg(this, wordModels.getOk(), wordModels.getCancel(), new PinDlg.DlgPinListener() {
                @Override
                public void OnCancelClick(Dialog dlg, String pin_code) {
                    dlg.dismiss();
                    mStream_id = null;
                }

                @Override
                public void OnYesClick(Dialog dlg, String pin_code) {
                    dlg.dismiss();
                    // The entered PIN is compared case-insensitively with the stored one; a cancel
                    // or a wrong PIN leaves nothing playing, no stream for catch-up, and contentUri
                    // (which resume and recording use) on the channel that played before.
                    if (pin_code.equalsIgnoreCase(sharedPreferenceHelper.getSharedPreferencePinCode())) {
                        contentUri = channelUri;
                        playVideo();
                    } else {
                        mStream_id = null;
                        Toasty.error(LiveActivity.this, wordModels.getPin_incorrect(), Toast.LENGTH_LONG).show();
                    }
                }
            }).show();

        } else {
            contentUri = channelUri;
            playVideo();
        }

        // Focus returns to the list after the dialog or playback start.
        channel_list.requestFocus();
    }


    /**
     * Decrements play_time and posts playTicker 50 ms later on the uptime clock.
     */
    private void runNextPlayTicker() {
        play_time = play_time - 1;
        long futureInMillis = SystemClock.uptimeMillis() + 50;
        handler.postAtTime(playTicker, futureInMillis);
    }

    /**
     * Resolves a typed channel number one second after the last digit: moveTime starts at 2, the
     * first run drops it to 1 and reposts after 1000 ms, and the run that sees 1 searches the
     * list.
     */
    private void moveTimer() {
        moveTime = 2;
        moveTicker = () -> {
            if (moveTime == 1) {
                // Searches the current category by channel number; the first match wins, and a
                // number that is not an integer matches nothing.
                sel_model = null;
                for (int i = 0; i < channels.size(); i++) {
                    try {
                        if (Integer.parseInt(channels.get(i).getNum()) == move_pos) {
                            sel_model = channels.get(i);
                            channel_pos = i;
                            break;
                        }
                    } catch (Exception ignored) {

                    }
                }


                // No channel has the typed number.
                if (sel_model == null) {
                    key = "";
                    num_txt.setText("");
                    num_txt.setVisibility(View.GONE);
                    Toasty.error(this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
                    return;
                }
                key = "";
                num_txt.setText("");
                num_txt.setVisibility(View.GONE);
                mStream_id = sel_model.getStream_id();
                // The match becomes both highlighted and playing, with EPG and playback restarted
                // through their timers.
                preview_pos = channel_pos;

                channel_list.setSelection(preview_pos);
                channel_list.requestFocus();
                channel_list.setItemChecked(channel_pos, true);
                channel_list.setSelection(channel_pos);
                handler.removeCallbacks(epgTicker);
                getEpgTimer();
                releaseMediaPlayer();


                    handler.removeCallbacks(playTicker);
                    PlayTimer();

                handler.removeCallbacks(mTicker);
                // The info overlay is shown only when already in full screen.
                if (is_full) {
                    showInfoDlg();
                    infoTimer();
                }
            } else {
                moveNextTicker();
            }
        };
        moveTicker.run();
    }

    /**
     * Decrements moveTime and reposts moveTicker one second later.
     */
    private void moveNextTicker() {
        moveTime--;
        long futureInMillis = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(moveTicker, futureInMillis);
    }

    /**
     * Hides the info overlay about five seconds after the call: maxTime counts 5 down to 0 with
     * one-second reposts, and the run that sees 0 hides it.
     */
    private void infoTimer() {
        maxTime = 5;
        mTicker = () -> {
            if (maxTime < 1) {
                include.setVisibility(View.GONE);
            } else {
                runNextTicker();
            }
        };
        mTicker.run();
    }

    /**
     * Requests the short EPG of the highlighted channel, channel_pos; every outcome ends in
     * showEpgInfo, with null for failure or an empty reply.
     */
    private void getEpg() {


        try {
            String stream_id = channels.get(channel_pos).getStream_id();

            RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).get_short_epg(sharedPreferenceHelper.getSharedPreferenceUsername(),
                    sharedPreferenceHelper.getSharedPreferencePassword(), stream_id).enqueue(new Callback<CatchUpEpgResponse>() {
                @Override
                public void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
                    showEpgInfo(null);
                }

                @Override
                public void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
                    if (response.body() != null && response.body().getEpg_listings() != null && response.body().getEpg_listings().size() > 0) {
                        showEpgInfo(response.body().getEpg_listings());
                    } else {
                        showEpgInfo(null);

                    }
                }
            });
        } catch (Exception ex) {
            showEpgInfo(null);
        }

    }

    /**
     * Stores the reply for later use and refreshes the favourite star and the four EPG rows.
     */
    private void showEpgInfo(List<CatchUpEpg> epgList) {
        // Replies can arrive after the activity has started finishing, when touching views is
        // pointless.
        if (isFinishing()) return;

        // Overwritten on every reply, including null, so the overlay never shows another channel's
        // EPG.
        epgModelList = epgList;


        if (channels.get(channel_pos).is_favorite()) {
            btn_fav.setCompoundDrawablesWithIntrinsicBounds(R.drawable.star_select, 0, 0, 0);
        } else {
            btn_fav.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        printEpgData(epgList);
        // A reply that arrives while the full-screen overlay shows fills the overlay too.
        if (is_full && !is_catch && include.getVisibility() == View.VISIBLE) showInfoDlg();

    }

    /**
     * Shows up to four upcoming programmes as time range and decoded title; rows beyond the list's
     * size keep their earlier text, and a null or empty list clears all rows.
     */
    private void printEpgData(List<CatchUpEpg> epgList) {
        if (epgList != null && epgList.size() > 0) {
            // Each range is start and end parsed as "yyyy-MM-dd HH:mm:ss", shifted by
            // Constants.SEVER_OFFSET milliseconds and printed as "HH:mm".
            firstTime.setText(Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgList.get(0).getStart()).getTime() + Constants.SEVER_OFFSET) + " ~ " + Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgList.get(0).getEnd()).getTime() + Constants.SEVER_OFFSET));
            firstTitle.setText(Utils.decode64String(epgList.get(0).getTitle()));
            if (epgList.size() > 1) {
                secondTime.setText(Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgList.get(1).getStart()).getTime() + Constants.SEVER_OFFSET) + " ~ " + Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgList.get(1).getEnd()).getTime() + Constants.SEVER_OFFSET));
                secondTitle.setText(Utils.decode64String(epgList.get(1).getTitle()));
            }

            if (epgList.size() > 2) {
                thirdTime.setText(Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgList.get(2).getStart()).getTime() + Constants.SEVER_OFFSET) + " ~ " + Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgList.get(2).getEnd()).getTime() + Constants.SEVER_OFFSET));
                thirdTitle.setText(Utils.decode64String(epgList.get(2).getTitle()));
            }

            if (epgList.size() > 3) {
                fourthTime.setText(Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgList.get(3).getStart()).getTime() + Constants.SEVER_OFFSET) + " ~ " + Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgList.get(3).getEnd()).getTime() + Constants.SEVER_OFFSET));
                fourthTitle.setText(Utils.decode64String(epgList.get(3).getTitle()));
            }

        } else {
            firstTime.setText("");
            firstTitle.setText("");
            secondTime.setText("");
            secondTitle.setText("");
            thirdTime.setText("");
            thirdTitle.setText("");
            fourthTime.setText("");
            fourthTitle.setText("");

        }
    }

    /**
     * Fills and shows the full-screen info overlay for the playing channel from the first two
     * entries of epgModelList, using the no-information text wherever data is missing.
     */
    private void showInfoDlg() {
        include.setVisibility(View.VISIBLE);
        String current_title = wordModels.getNo_information();
        String next_title = wordModels.getNo_information();
        String description = wordModels.getNo_information();
        boolean is_favorite = channels.get(preview_pos).is_favorite();
        String name = channels.get(preview_pos).getName();
        String stream_icon = channels.get(preview_pos).getStream_icon();
        // An empty CatchUpEpg stands in when there is no EPG, so parsing it throws and lands in
        // the catch below with progress 0.
        CatchUpEpg epg = new CatchUpEpg();
        if (epgModelList != null && epgModelList.size() > 0) {
            epg = epgModelList.get(0);
        }
        int progress;
        if (epg != null) {
            try {
                txt_start.setText(Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epg.getStart()).getTime() + Constants.SEVER_OFFSET));
                txt_end.setText(Utils.getDateFromMillisecond("HH:mm", Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epg.getEnd()).getTime() + Constants.SEVER_OFFSET));
                current_title = Utils.decode64String(epg.getTitle());
                // The next title comes from the second EPG entry when there is one.
                next_title = epgModelList.size() > 1 ? Utils.decode64String(epgModelList.get(1).getTitle()) : wordModels.getNo_information();
                description = Utils.decode64String(epg.getDescription());
                description = description.isEmpty() ? wordModels.getNo_information() : description;
                // Progress is the programme's own value on the 0–100 bar scale; in catch-up mode
                // it is always 0.
                if (!is_catch) {
                    progress = epg.getProgress();
                } else {
                    progress = 0;
                }
            } catch (Exception e) {
                Log.e("error", "error");
                progress = 0;
            }
        } else {
            progress = 0;
        }
        if (current_title.isEmpty()) {
            current_title = wordModels.getNo_information();
        }
        info_name.setText(name);
        txt_current_title.setText(current_title);
        txt_next_title.setText(next_title);
        txt_title.setText(current_title);
        txt_name.setText(name);
        txt_channel_dec.setText(description);
        channel_seekbar.setMax(100);
        channel_seekbar.setProgress(progress);
        try {
            Glide.with(this).load(stream_icon).into(info_image);
        } catch (Exception e) {
            Glide.with(this).load(R.drawable.icon).into(info_image);
        }
        // The star on the overlay and the favourite button icon both follow the playing channel's
        // state.
        if (is_favorite) {
            image_fav.setVisibility(View.VISIBLE);
            image_favorite.setImageResource(R.drawable.ic_favorite_fill);
        } else {
            image_fav.setVisibility(View.GONE);
            image_favorite.setImageResource(R.drawable.ic_favorite_white);
        }
    }

    /**
     * Sets the first label to match the highlighted channel's favourite state, then opens the
     * menu.
     */
    private void showPackageDlg() {
        if (channels.get(channel_pos).is_favorite()) {
            pkg_datas.set(0, wordModels.getRemove_favorites());
        } else {
            pkg_datas.set(0, wordModels.getAdd_to_favorite());
        }

        // Positions follow pkg_datas: 0 toggles the favourite, 1 opens search, 2 the aspect-ratio
        // dialog and 3 the web view page.
        PackageDlg pkgDlg = new PackageDlg(this, wordModels.getSelect_menu(), pkg_datas, (dialog, position) -> {
            switch (position) {
                case 0:
                    ControlFav();
                    break;

                case 1:
                    showSearchDlg(channels);
                    break;
                case 2:
                    dialog.dismiss();
                    showResolutionDlg();
                    break;
                case 3:
                    dialog.dismiss();
                    Intent intent_web = new Intent(this, WebViewActivity.class);
                    startActivity(intent_web);
                    break;

            }
        });
        pkgDlg.show();

    }

    /**
     * Single-choice dialog over resolutions; the choice takes effect only when OK is pressed.
     */
    private void showResolutionDlg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(wordModels.getResolution());
        // Tapping an entry only records it in selected_item.
        builder.setSingleChoiceItems(resolutions, current_resolution, (dialog, which) -> selected_item=which);

        // On OK the index is kept as the new default selection and passed to the player.
        builder.setPositiveButton(wordModels.getOk(), (dialogInterface, i) -> {
            current_resolution=selected_item;
            exoPlayerFragment.setResolution(current_resolution);

        });

        builder.setNegativeButton(wordModels.getCancel(), null);

        final AlertDialog dialog = builder.create();

        // On dismissal the dialog window is made not focusable and given the same system UI
        // visibility that FullScreencall uses.
        dialog.setOnDismissListener(dialog1 -> {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        });
        // FLAG_NOT_FOCUSABLE is set before show() and cleared right after, with the same system UI
        // visibility value applied in between.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }


    /**
     * Opens the search dialog over the given channels; a pick highlights and plays that channel.
     */
    private void showSearchDlg(List<EPGChannel> channels) {
        SearchDlg srcDlg = new SearchDlg(this, channels, (dialog, sel_Channel) -> {

            dialog.dismiss();
            FullScreencall();
            // The pick is matched by name, case-insensitively; with no match channel_pos keeps its
            // previous value.
            for (int i = 0; i < channels.size(); i++) {
                if (channels.get(i).getName().equalsIgnoreCase(sel_Channel.getName())) {
                    channel_pos = i;
                    break;
                }
            }

            // Selection is posted so it runs after the list has handled the dialog closing.
            scrollToPosition(channel_list, channel_pos);
            epg_pos = channel_pos;
            preview_pos = channel_pos;

            channel_list.setItemChecked(preview_pos, true);
            releaseMediaPlayer();
            handler.removeCallbacks(playTicker);
            PlayTimer();

        });
        srcDlg.show();
    }

    /**
     * Posts the selection to the list's queue instead of applying it during the current pass.
     */
    private void scrollToPosition(final ListView list, final int position) {
        list.post(() -> list.setSelection(position));
    }


    /**
     * Releases the player when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        releaseMediaPlayer();
    }

    /**
     * Decrements epg_time and posts epgTicker 250 ms later on the uptime clock.
     */
    private void runNextEpgTicker() {
        epg_time = epg_time - 1;
        long futureInMillis = SystemClock.uptimeMillis() + 250;
        handler.postAtTime(epgTicker, futureInMillis);
    }


    /**
     * Decrements maxTime and posts mTicker one second later.
     */
    private void runNextTicker() {
        maxTime = maxTime - 1;
        long futureInMillis = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(mTicker, futureInMillis);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            switch (seekBar.getId()) {
                case R.id.bright_seekbar:
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
                        // Changing system brightness needs the write-settings permission on
                        // Android M and later; without it the permission screen opens once and the
                        // drag has no effect.
                        if(!Settings.System.canWrite(this)){
                            if (!is_system_setting){
                                is_system_setting=true;
                                Intent intent=new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setData(Uri.parse("package:"+getPackageName()));
                                startActivity(intent);
                            }
                        }else {
                            Log.e("progress",progress +"");
                            // Brightness is switched to manual mode first, since an automatic mode
                            // would override the written value.
                            Settings.System.putInt(context.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
                            Window window = getWindow();
                            WindowManager.LayoutParams layoutParams = window.getAttributes();
                            // The window is also updated directly. Example: progress 128 gives 128
                            // / 255 = 0.502.
                            layoutParams.screenBrightness = progress / 255.0f;
                            window.setAttributes(layoutParams);
                        }
                    }
                    break;
                case R.id.volume_seekbar:

                    maxVolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Maps the 0–100 bar to the stream's steps with integer division. Example:
                    // progress 46 with maximum 15 gives 690 / 100 = 6.
                    int value = ((maxVolumeLevel * progress) / 100);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
                    break;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!is_create) {
            releaseMediaPlayer();
            playVideo();
        } else
            is_create = false;


    }


    /**
     * Applies immersive sticky mode with the navigation bar hidden to the decor view.
     */
    public void FullScreencall() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void finish() {
        releaseMediaPlayer();
        Utils.navToLauncherTask(this);
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (FlixApp.checkIsTelevision(this)) {
            releaseMediaPlayer();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!isInPictureInPictureMode()) {
                    is_full = true;
                    setFull();
                    include.setVisibility(View.GONE);
                    pictureInPictureMode();
                }
            }
        }
    }

    /**
     * Enters picture-in-picture with a 16:9 window; below Android O nothing happens.
     */
    private void pictureInPictureMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Rational aspectRatio = new Rational(16, 9);
            pictureInPictureParams.setAspectRatio(aspectRatio);
            enterPictureInPictureMode(pictureInPictureParams.build());
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        isInPipMode = isInPictureInPictureMode;
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    }

    /**
     * Sets or clears the fullscreen window flag with a bit mask, leaving other window flags
     * untouched.
     */
    private void toggleFullscreen(boolean fullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullscreen)
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        else
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);

    }

    @Override
    public void onStop() {
        super.onStop();
        releaseMediaPlayer();
    }

    /**
     * Shows a dialog for recording the current stream, prefilled with the name of the channel at
     * position; Save checks both fields and starts RecordingService with the file name, URL and
     * minutes.
     */
    public void setRecord(int position) {


        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View alertView = getLayoutInflater().inflate(R.layout.alert_record, null);
        dialogBuilder.setView(alertView);

        edtFileName = alertView.findViewById(R.id.edtFileName);
        edtFileName.getBackground().mutate().setColorFilter(getResources().getColor(R.color.gray), PorterDuff.Mode.SRC_ATOP);

        edtTime = alertView.findViewById(R.id.edtTime);
        edtTime.getBackground().mutate().setColorFilter(getResources().getColor(R.color.gray), PorterDuff.Mode.SRC_ATOP);

        btnCancel = alertView.findViewById(R.id.btnCancel);
        btnSave = alertView.findViewById(R.id.btnSave);


        // Empty name or empty duration only shows a message and keeps the dialog open.
        btnSave.setOnClickListener(v -> {
            if (TextUtils.isEmpty(edtFileName.getText())) {
                Toasty.warning(this, "Enter File Name").show();
            } else if (TextUtils.isEmpty(edtTime.getText())) {
                Toasty.error(this, "Error duration (min)").show();
            } else {
                Toasty.success(this, "Record started !").show();
                image_record.setVisibility(View.GONE);
                // Records contentUri, the URL currently playing, whether live or catch-up.
                String downloadUrl = contentUri;

                // The recording file is named after the entered text with a ".ts" extension.
                String recording_file_name = edtFileName.getText().toString() + ".ts";

                int minute = Integer.valueOf(edtTime.getText().toString());


                // The extras "recoding_file_name", "downloadUrl" and "minute" are read by
                // RecordingService.
                Intent serviceIntent = new Intent(this, RecordingService.class);
                serviceIntent.putExtra("recoding_file_name", recording_file_name);
                serviceIntent.putExtra("downloadUrl", downloadUrl);
                serviceIntent.putExtra("minute", minute);
                startService(serviceIntent);

                dialog.dismiss();

            }
        });

        btnCancel.setOnClickListener(v -> dialog.dismiss());

        // The button lambdas read the dialog field when clicked, which is after this assignment,
        // so they dismiss this dialog.
        dialog = dialogBuilder.create();
        // Not cancelable, so only Save or Cancel closes it.
        dialog.setCancelable(false);

        edtFileName.setText(channels.get(position).getName());


        // Dismissal and showing use the same window flag handling as showResolutionDlg.
        dialog.setOnDismissListener(dialog1 -> {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        });
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
