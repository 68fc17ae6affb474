/*
 * Runs the live-TV screen through ten numbered jobs, each starting from a login and opening
 * LiveActivity on a category through LiveFlow.open. Tests read the activity's fields directly
 * (channels, contentUri, the player fragment, the EPG list, adapters) and let time run with
 * LiveFlow.pass, so delays such as the overlay hiding or a number-key jump are checked step by
 * step. The helpers check a row's playing colour, favourite markers, a 4:3 frame and one day of
 * catch-up, and type a PIN. local and decode turn EPG times and Base64 titles into the text the
 * screen shows. restoreStatics undoes the touch mode that job 9 turns on.
 */
package com.evtaza.activity.live;

import static com.evtaza.activity.live.LiveFlow.key;
import static com.evtaza.activity.live.LiveFlow.live;
import static com.evtaza.activity.live.LiveFlow.open;
import static com.evtaza.activity.live.LiveFlow.pos;
import static com.evtaza.activity.live.LiveFlow.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.evtaza.R;
import com.evtaza.TestApp;
import com.evtaza.activity.home.HomeActivity;
import com.evtaza.activity.home.WebViewActivity;
import com.evtaza.apps.Constants;
import com.evtaza.apps.FlixApp;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.dialog.PinDlg;
import com.evtaza.dialog.SearchDlg;
import com.evtaza.models.CatchUpEpg;
import com.evtaza.service.RecordingService;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.video.VideoSize;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/** Issue 4: the live-TV screen, job by job, from the home screen against the panel stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    @Test
    public void job1_categoryOpensSortedAndPlaysFirstChannel() {
        HomeActivity home = TestApp.loginXtream();
        // Sort 2 is stored before the screen opens, so category 1 comes up with World Report
        // first.
        new SharedPreferenceHelper(home).setSharedPreferenceSort(2);
        LiveActivity live = open(home, pos("1"));
        assertEquals("World Report", live.channels.get(0).getName());
        // The first channel starts at once: contentUri and the player's current media item both
        // point to stream 102.
        assertEquals(live("102"), live.contentUri);
        assertEquals(Uri.parse(live("102")), live.exoPlayerFragment.player.getCurrentMediaItem().localConfiguration.uri);
        // A reported video size shows in the static resolution label as width x height.
        live.exoPlayerFragment.onVideoSizeChanged(new VideoSize(1280, 720));
        assertEquals("1280x720", LiveActivity.txt_resolution.getText().toString());
        // Clicking row 1 switches the stream after a short wait and moves the playing colour from
        // row 0 to row 1.
        live.channel_list.performItemClick(null, 1, 1);
        pass(100);
        assertEquals(live("101"), live.contentUri);
        assertTrue(marked(live, 1));
        assertFalse(marked(live, 0));
        // The screen is finished before reopening. Recently watched then lists the channel played
        // last first, ignoring sort 2.
        live.finish();
        // newest first, not sorted
        assertEquals("News 24", open(home, pos(Constants.recent_id)).channels.get(0).getName());

        // After an M3U login the player gets the channel's own URL; the position 1 is passed
        // directly.
        LiveActivity m3u = open(TestApp.loginM3u(), 1);
        assertEquals(Uri.parse(m3u.channels.get(0).getUrl()), m3u.exoPlayerFragment.player.getCurrentMediaItem().localConfiguration.uri);
    }

    /**
     * A row counts as playing when its name text uses the live_playing colour; the row view is
     * built fresh from the adapter.
     */
    private static boolean marked(LiveActivity live, int row) {
        TextView name = live.adapter.getView(row, null, live.channel_list).findViewById(R.id.item_name);
        return name.getCurrentTextColor() == live.getColor(R.color.live_playing);
    }

    @Test
    public void job2_movingFetchesShortEpgInDeviceTime() {
        LiveActivity live = open(TestApp.loginXtream(), pos("1"));
        // Selecting row 1, rather than clicking it, updates the name at once. The short EPG
        // arrives later, so the test idles until the list belongs to worldreport.ev.
        live.onItemSelected(live.channel_list, null, 1, 1);
        assertEquals("World Report", live.txt_channel_name.getText().toString());
        pass(300);
        TestApp.idle(() -> live.epgModelList != null && "worldreport.ev".equals(live.epgModelList.get(0).getChannel_id()));
        TextView[] times = {live.firstTime, live.secondTime, live.thirdTime, live.fourthTime};
        TextView[] titles = {live.firstTitle, live.secondTitle, live.thirdTitle, live.fourthTitle};
        // Four entries fill the four time and title slots. Each slot must show the local HH:mm
        // start ~ stop and the decoded title.
        assertEquals(4, live.epgModelList.size());
        for (int i = 0; i < 4; i++) {
            CatchUpEpg epg = live.epgModelList.get(i);
            // panel-zone start/end, shifted by the login's offset
            assertEquals(local(epg.getStart_timestamp()) + " ~ " + local(epg.getStop_timestamp()), times[i].getText().toString());
            assertEquals(decode(epg.getTitle()), titles[i].getText().toString());
        }
    }

    @After
    public void restoreStatics() {
        // Touch mode is not reset between tests, so it is turned off after every one; job 9
        // switches it on.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    @Test
    public void job3_fullScreenOverlayKeysAndBack() {
        LiveActivity live = open(TestApp.loginXtream(), pos("1"));
        View info = live.findViewById(R.id.info);
        // Clicking a row goes full screen with the overlay shown. It is still shown after 4.5 s
        // and gone by 5.5 s, so it hides somewhere in between.
        live.channel_list.performItemClick(null, 0, 0);
        assertTrue(live.is_full);
        assertEquals(View.VISIBLE, info.getVisibility());
        pass(4500);
        assertEquals(View.VISIBLE, info.getVisibility());
        pass(1000);
        assertEquals(View.GONE, info.getVisibility());
        // In full screen, channel up moves to stream 102 and DPAD_DOWN moves back to 101.
        key(live, KeyEvent.KEYCODE_CHANNEL_UP);
        pass(100);
        assertEquals(live("102"), live.contentUri);
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        pass(100);
        assertEquals(live("101"), live.contentUri);
        // The first back only hides the overlay and stays in full screen; the second back leaves
        // full screen.
        key(live, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, info.getVisibility());
        assertTrue(live.is_full);
        key(live, KeyEvent.KEYCODE_BACK);
        assertFalse(live.is_full);
        // back leaving catch-up: job 9
    }

    @Test
    public void job4_favouriteToggleEverywhereAndPersists() {
        HomeActivity home = TestApp.loginXtream();
        LiveActivity live = open(home, pos("1"));
        // The star button, the yellow key and the first menu entry each toggle channel 0. Every
        // path must update the flag, the row star and the menu label together.
        live.findViewById(R.id.btn_fav).performClick();
        assertFavourite(live, true);
        key(live, KeyEvent.KEYCODE_PROG_YELLOW);
        assertFavourite(live, false);
        key(live, KeyEvent.KEYCODE_MENU);
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.dlg_list);
        menu.performItemClick(null, 0, 0);
        assertFavourite(live, true);
        assertEquals(live.wordModels.getRemove_favorites(), ((TextView) menu.getAdapter().getView(0, null, menu)).getText().toString());
        // Favourites is the first live filter, so News 24 must be listed there.
        assertEquals("News 24", GetRealmModels.getChannelByCategory(live, false, FlixApp.live_categories_filter.get(0)).get(0).getName());

        // LiveFlow.restart gives a new home, so the favourite is read back from storage rather
        // than from memory.
        HomeActivity again = LiveFlow.restart();
        LiveActivity favourites = open(again, pos(Constants.fav_id));
        assertEquals("News 24", favourites.channels.get(0).getName());
        assertTrue(favourites.channels.get(0).is_favorite());

        LiveActivity adult = open(again, pos(Constants.xxx_category_id));
        // In the adult category the button and the yellow key toggle twice, ending not favourite.
        // Only News 24 is left, so there is one favourite channel in total.
        adult.findViewById(R.id.btn_fav).performClick();
        key(adult, KeyEvent.KEYCODE_PROG_YELLOW);
        assertFalse(adult.channels.get(0).is_favorite());
        assertEquals(1, GetRealmModels.getFavChannels(adult).size());
    }

    /**
     * Checks all three places a favourite shows: the model flag, the row star's visibility and
     * pkg_datas entry 0, whose label is the action opposite to the current state.
     */
    private static void assertFavourite(LiveActivity live, boolean favourite) {
        assertEquals(favourite, live.channels.get(0).is_favorite());
        View row = live.adapter.getView(0, null, live.channel_list);
        assertEquals(favourite ? View.VISIBLE : View.GONE, row.findViewById(R.id.item_star).getVisibility());
        assertEquals(favourite ? live.wordModels.getRemove_favorites() : live.wordModels.getAdd_to_favorite(), live.pkg_datas.get(0));
    }

    @Test
    public void job5_searchDialogFiltersAndPlays() {
        LiveActivity live = open(TestApp.loginXtream(), pos("2"));
        live.findViewById(R.id.btn_search).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        ListView list = dlg.findViewById(R.id.search_list);
        // Category 2 holds two channels. Typing EXTRA leaves one, and clicking it closes the
        // dialog and plays stream 104.
        assertEquals(2, list.getAdapter().getCount());
        ((EditText) dlg.findViewById(R.id.edt_search)).setText("EXTRA");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertFalse(dlg.isShowing());
        pass(100);
        assertEquals(live("104"), live.contentUri);
    }

    @Test
    public void job6_menuSearchRatioAndSportsGuide() {
        HomeActivity home = TestApp.loginXtream();
        LiveActivity live = open(home, pos("1"));
        // Menu entry 1 opens the search dialog, entry 2 the aspect-ratio list and entry 3 the
        // sports guide web page.
        key(live, KeyEvent.KEYCODE_MENU);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_list)).performItemClick(null, 1, 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SearchDlg);
        ShadowDialog.getLatestDialog().dismiss();

        key(live, KeyEvent.KEYCODE_MENU);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_list)).performItemClick(null, 2, 2);
        AlertDialog ratio = (AlertDialog) ShadowDialog.getLatestDialog();
        // Ratio option 4 confirmed with OK gives a 4:3 frame once a short wait has passed.
        ratio.getListView().performItemClick(null, 4, 4);
        ratio.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(10);
        assertFourToThree(live);
        // channel up mounts a new player fragment
        live.channel_list.performItemClick(null, 0, 0);
        key(live, KeyEvent.KEYCODE_CHANNEL_UP);
        pass(100);
        assertEquals(live("102"), live.contentUri);
        assertFourToThree(live);

        key(live, KeyEvent.KEYCODE_MENU);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_list)).performItemClick(null, 3, 3);
        WebViewActivity web = TestApp.next(live, WebViewActivity.class);
        // The web view must load the sports_guide_url from the stored app info.
        String url = new SharedPreferenceHelper(web).getSharedPreferenceAppInfo().getSports_guide_url();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    private static void assertFourToThree(LiveActivity live) {
        AspectRatioFrameLayout frame = live.exoPlayerFragment.getView().findViewById(R.id.player_frame);
        // Measured in an exact 1600x900 box, a 4:3 frame keeps the full height and narrows the
        // width: 900 × 4 / 3 = 1200.
        frame.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        assertEquals(1200, frame.getMeasuredWidth());
        assertEquals(900, frame.getMeasuredHeight());
    }

    @Test
    public void job7_pinForAdultChannelFromAnotherCategory() {
        HomeActivity home = TestApp.loginXtream();
        // Opened from its own category, adult stream 108 plays without any PIN being typed.
        LiveActivity adult = open(home, pos(Constants.xxx_category_id));
        assertEquals(live("108"), adult.contentUri);
        assertNotNull(adult.exoPlayerFragment.player);
        adult.finish();

        LiveActivity recent = open(home, pos(Constants.recent_id));
        // Reached through Recently watched, the same channel asks for a PIN. A wrong one toasts
        // pin_incorrect and leaves no player.
        enterPin("1234");
        assertFalse(recent.wordModels.getPin_incorrect().isEmpty());
        assertEquals(recent.wordModels.getPin_incorrect(), ShadowToast.getTextOfLatestToast());
        assertNull(recent.exoPlayerFragment.player);
        // leaving the app and coming back does not play the locked channel, nor does catch-up list it
        recent.onStop();
        recent.onResume();
        pass(50);
        assertNotEquals(Uri.parse(live("108")), recent.exoPlayerFragment.player.getCurrentMediaItem().localConfiguration.uri);
        recent.findViewById(R.id.btn_catch).performClick();
        TestApp.idle(() -> "No EPG".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, recent.dateAdapter.getItemCount());
        recent.finish();

        // Reopened with the right PIN, 0000, stream 108 plays.
        recent = open(home, pos(Constants.recent_id));
        enterPin("0000");
        pass(50);
        assertEquals(Uri.parse(live("108")), recent.exoPlayerFragment.player.getCurrentMediaItem().localConfiguration.uri);
    }

    static void enterPin(String pin) {
        // Reads the latest dialog as a PinDlg, so it must follow whatever opened one; after OK the
        // dialog must close whether or not the PIN was right.
        PinDlg dlg = (PinDlg) ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.edt_pin)).setText(pin);
        dlg.findViewById(R.id.btn_pin_ok).performClick();
        assertFalse(dlg.isShowing());
    }

    @Test
    public void job8_numberKeysJumpAfterASecond() {
        LiveActivity live = open(TestApp.loginXtream(), pos("1"));
        // Key 2 shows the digit at once. preview_pos is still 0 at 900 ms and becomes 1 by 1100
        // ms, channel number 2 being index 1; 100 ms later stream 102 plays.
        key(live, KeyEvent.KEYCODE_2);
        assertEquals("2", live.num_txt.getText().toString());
        pass(900);
        assertEquals(0, live.preview_pos);
        pass(200);
        assertEquals(1, live.preview_pos);
        pass(100);
        assertEquals(live("102"), live.contentUri);
        // Key 5 matches no channel: after 1.1 s a no_channels toast shows and the position stays
        // at 1.
        key(live, KeyEvent.KEYCODE_5);
        pass(1100);
        assertFalse(live.wordModels.getNo_channels().isEmpty());
        assertEquals(live.wordModels.getNo_channels(), ShadowToast.getTextOfLatestToast());
        assertEquals(1, live.preview_pos);
    }

    @Test
    public void job9_catchUpByDay() {
        // touch mode: no date row takes focus (and picks the day), as on a phone
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Catch-up is opened from category 1, with no date row taking focus.
        LiveActivity live = open(TestApp.loginXtream(), pos("1"));
        live.findViewById(R.id.btn_catch).performClick();
        // Dates load in the background. Today is the selected row, and at least one earlier day
        // comes before it.
        TestApp.idle(() -> live.dateAdapter.getItemCount() > 0);
        // device-time days: the panel's zone decides how many
        int today = live.date_list.getSelectedPosition();
        assertTrue(today >= 1);
        assertOneDay(live, LocalDate.now());

        // In catch-up the list shows programmes: selecting row 2 puts its decoded title into
        // firstTime, and clicking it plays a timeshift URL.
        CatchUpEpg shown = (CatchUpEpg) live.programsAdapter.getItem(2);
        live.onItemSelected(live.channel_list, null, 2, 2);
        assertEquals(decode(shown.getTitle()), live.firstTime.getText().toString());
        // The URL holds the length in minutes, from stop minus start seconds (1800 s gives 30).
        // The start text is cut to minutes with colons turned into dashes and the space into a
        // colon, so a time of 20:30 becomes 20-30.
        live.channel_list.performItemClick(null, 2, 2);
        // length and start (day, time) of the shown programme, as the panel wrote it
        assertEquals(TestApp.panel().url() + "/timeshift/demo/demo123/" + (shown.getStop_timestamp() - shown.getStart_timestamp()) / 60 + "/"
                + shown.getStart().substring(0, 16).replace(':', '-').replace(' ', ':') + "/101.ts", live.contentUri);

        // The date list is measured and laid out by hand, so that the holder for the day before
        // today exists and can be clicked.
        live.date_list.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        live.date_list.layout(0, 0, 1200, 48);
        live.date_list.findViewHolderForAdapterPosition(today - 1).itemView.performClick();
        assertOneDay(live, LocalDate.now().minusDays(1));

        // Back leaves catch-up and, after a short wait, live stream 101 plays again.
        key(live, KeyEvent.KEYCODE_BACK);
        assertFalse(live.is_catch);
        pass(100);
        assertEquals(live("101"), live.contentUri);
    }

    /**
     * Requires more than two programmes, each starting on the given day in the JVM's zone.
     */
    private static void assertOneDay(LiveActivity live, LocalDate day) {
        assertTrue(live.programsAdapter.getCount() > 2);
        for (int i = 0; i < live.programsAdapter.getCount(); i++) {
            long start = ((CatchUpEpg) live.programsAdapter.getItem(i)).getStart_timestamp();
            assertEquals(day, Instant.ofEpochSecond(start).atZone(ZoneId.systemDefault()).toLocalDate());
        }
    }

    @Test
    public void job10_volumeBarAndRecording() throws Exception {
        LiveActivity live = open(TestApp.loginXtream(), pos("1"));
        SeekBar volume = live.findViewById(R.id.volume_seekbar);
        // Bar progress 50 maps to max * 50 / 100 with integer division, so a maximum of 15 gives
        // 7.
        AudioManager audio = (AudioManager) live.getSystemService(AudioManager.class);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        live.onProgressChanged(volume, 50, true);
        assertEquals(max * 50 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // setRecord(0) opens the record dialog. Saving the name news and 1 minute starts
        // RecordingService with news.ts, the current URL and minute 1.
        live.setRecord(0);
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.edtFileName)).setText("news");
        ((EditText) dlg.findViewById(R.id.edtTime)).setText("1");
        dlg.findViewById(R.id.btnSave).performClick();
        assertFalse(dlg.isShowing());
        Intent intent = shadowOf(live).getNextStartedService();
        assertEquals("news.ts", intent.getStringExtra("recoding_file_name"));
        assertEquals(live.contentUri, intent.getStringExtra("downloadUrl"));
        assertEquals(1, intent.getIntExtra("minute", 0));
        // The service is run directly from that intent. The test idles until it stops itself, then
        // the saved file must equal the bytes fetched from the same URL.
        ServiceController<RecordingService> service = Robolectric.buildService(RecordingService.class, intent).create().startCommand(0, 1);
        TestApp.idle(() -> shadowOf(service.get()).isStoppedBySelf());
        byte[] expected;
        try (InputStream in = new URL(live.contentUri).openStream()) {
            expected = in.readAllBytes();
        }
        assertTrue(expected.length > 0);
        // ISO-8859-1 maps each byte to one char, so comparing the two strings compares the raw
        // bytes.
        assertEquals(new String(expected, StandardCharsets.ISO_8859_1),
                new String(Files.readAllBytes(new File(live.getFilesDir(), "news.ts").toPath()), StandardCharsets.ISO_8859_1));
    }

    /**
     * Formats epoch seconds as HH:mm in the JVM's zone, which is how the screen's EPG times are
     * expected to read.
     */
    private static String local(long seconds) {
        return DateTimeFormatter.ofPattern("HH:mm").format(Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()));
    }

    /**
     * Flag 0 is Base64.DEFAULT; the decoded bytes are read as UTF-8.
     */
    static String decode(String base64) {
        return new String(Base64.decode(base64, 0), StandardCharsets.UTF_8);
    }
}
