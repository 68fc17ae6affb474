/*
 * Robolectric tests on a television configuration (960x540dp, landscape) drive the leanback guide.
 * Its rows live in a VerticalGridView, and each row item holds a horizontal LinearLayout of
 * programme cards. cards waits for a row to fill and hands back that layout, which the tests use
 * for clicks, focus and D-pad moves. Other tests check the gap cards EpgTVAdapter.addProgramsToEPG
 * builds across a 150-minute window, the message shown for an empty category, and the time-line
 * callbacks stopping when the EPGView is detached. One test replaces the default time zone, so the
 * zone is saved per test instance and restored after each test.
 */
package com.evtaza.activity.tvguide;

import static android.os.Looper.getMainLooper;
import static com.evtaza.activity.tvguide.TvGuideTest.openGuide;
import static com.evtaza.activity.tvguide.TvGuideTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtaza.R;
import com.evtaza.TestApp;
import com.evtaza.activity.live.LiveActivity;
import com.evtaza.activity.tvguide.epg_mobile.domain.EPGEvent;
import com.evtaza.apps.Constants;
import com.evtaza.apps.FlixApp;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.EPGChannel;
import com.evtaza.models.LiveChannelWithEpgModel;
import com.evtaza.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Issue 6 on a television: the leanback guide (EPGView with EpgTVAdapter). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class TvGuideTvTest {

    static final long HOUR = 3_600_000L;

    /** The programme cards of a channel row, once the XMLTV is shown. */
    static LinearLayout cards(TvGuideActivity guide, int position) {
        // Waits until the grid has a holder for the position and its row holds more than one card.
        // A row with one card counts as not yet filled.
        TestApp.idle(() -> {
            RecyclerView.ViewHolder holder = ((VerticalGridView) guide.findViewById(R.id.live_vertical_grid)).findViewHolderForAdapterPosition(position);
            return holder != null && ((LinearLayout) holder.itemView.findViewById(R.id.horizontal_relative_view)).getChildCount() > 1;
        });
        VerticalGridView grid = guide.findViewById(R.id.live_vertical_grid);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.horizontal_relative_view);
    }

    static String title(View card) {
        return ((TextView) card.findViewById(R.id.text)).getText().toString();
    }

    /**
     * JUnit makes a new instance for every test method, so this holds the zone as it was before
     * that test ran.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void clickSelectsAndSecondClickPlaysFullScreen() {
        // Rounds the epoch time down to a whole hour, e.g. 10:47:12 becomes 10:00:00.
        long hour = System.currentTimeMillis() / HOUR * HOUR;
        TvGuideActivity guide = openGuide(TestApp.loginXtream(), "News");
        // The card at the window's start (the current hour) always holds a programme.
        View card = cards(guide, 1).getChildAt(0);
        card.performClick();
        assertTrue(Arrays.asList("World Report", "Interview").contains(title(card)));
        assertEquals(title(card), text(guide, R.id.guide_title));
        // The card's event is the first one with that title that ends after the window's start
        // hour.
        EPGEvent event = guide.epgList.get(1).getEpg_list().stream()
                .filter(e -> e.getEnd_time() > hour && e.getProgramme_title().equals(title(card))).findFirst().get();
        assertEquals(Constants.programTimeFormat.format(new Date(event.getStart_time())) + " - "
                + Constants.programTimeFormat.format(new Date(event.getEnd_time())), text(guide, R.id.guide_time));
        assertEquals(title(card).equals("Interview") ? "A long conversation." : "Round-up of the day.", text(guide, R.id.guide_desc));
        assertNull(shadowOf(guide).peekNextStartedActivity());
        card.performClick();
        Intent intent = shadowOf(guide).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("is_full", false));
        // The row's channel is now the newest recent one, which LiveActivity plays first.
        assertEquals(0, intent.getIntExtra("channel_pos", -1));
        assertEquals(FlixApp.live_categories_filter.size() - 1, intent.getIntExtra("category_pos", -1));
        assertEquals("World Report", GetRealmModels.getChannelByCategory(guide, false,
                FlixApp.live_categories_filter.get(FlixApp.live_categories_filter.size() - 1)).get(0).getName());
    }

    @Test
    public void dpadPastTheWindowEdgeShiftsByAnHour() {
        // A zone where it is now 18:xx: "HH:mm" differs from "hh:mm", and the window stays clear of midnight.
        // Constants' shared formats are made first, in the real zone, so no later test gets the test zone.
        assertNotNull(Constants.stampFormat);
        // h = UTC hour now. The offset is ((18 − h + 36) % 24 − 12) hours, kept within −12..11,
        // and the +36 keeps the dividend positive. For h = 9: 45 % 24 = 21, minus 12 gives +9, and
        // 9 + 9 = 18. For h = 20: 34 % 24 = 10, minus 12 gives −2, and 20 − 2 = 18.
        TimeZone.setDefault(new SimpleTimeZone((int) ((18 - System.currentTimeMillis() / HOUR % 24 + 36) % 24 - 12) * (int) HOUR, "T"));
        // Forces the 24-hour setting, so the time labels are expected in HH:mm.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "24");
        TvGuideActivity guide = openGuide(TestApp.loginXtream(), "News");
        TextView first = guide.findViewById(R.id.text1);
        long hour = System.currentTimeMillis() / HOUR * HOUR;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        // The first time label shows the window's start hour. SimpleDateFormat picks up the test
        // zone because it is built after the zone is set.
        assertEquals(format.format(new Date(hour)), first.getText().toString());

        // Right on the last card (it reaches the window's end) moves the window an hour on.
        LinearLayout row = cards(guide, 0);
        assertTrue(row.getChildAt(row.getChildCount() - 1).requestFocus());
        // The key must be consumed (true), and the first label must then read one hour later.
        assertTrue(guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertEquals(format.format(new Date(hour + HOUR)), first.getText().toString());

        // Left on the first card (it starts at the window's start) moves it back.
        cards(guide, 0).getChildAt(0).requestFocus();
        assertTrue(guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
        assertEquals(format.format(new Date(hour)), first.getText().toString());
    }

    /**
     * Builds an event with only a title and times; every other field keeps its default.
     */
    static EPGEvent event(String title, long start, long end) {
        EPGEvent event = new EPGEvent();
        event.setProgramme_title(title);
        event.setStart_time(start);
        event.setEnd_time(end);
        return event;
    }

    @Test
    public void gapCardsCoverTheWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The window is 150 min from the current whole hour. Relative to it: A runs 0:30–1:00, B
        // 1:00–1:30 and C 2:00–3:00, so there is a gap before A and one between B and C, and C
        // overruns the window end.
        long start = System.currentTimeMillis() / HOUR * HOUR, end = start + 150 * 60_000L;
        List<EPGEvent> events = new ArrayList<>(Arrays.asList(event("A", start + HOUR / 2, start + HOUR),
                event("B", start + HOUR, start + 3 * HOUR / 2), event("C", start + 2 * HOUR, start + 3 * HOUR)));
        LiveChannelWithEpgModel model = new LiveChannelWithEpgModel(new EPGChannel(), events);
        LinearLayout row = new LinearLayout(activity);
        // Only addProgramsToEPG is exercised. The adapter gets just one model and the window
        // bounds.
        new EpgTVAdapter(activity, Collections.singletonList(model), start, end, null, 0, null)
                .addProgramsToEPG(row, activity, model, start, end, 0);

        String none = activity.getString(R.string.no_information);
        List<String> titles = new ArrayList<>();
        int width = 0;
        for (int i = 0; i < row.getChildCount(); i++) {
            titles.add(title(row.getChildAt(i)));
            width += row.getChildAt(i).getLayoutParams().width;
        }
        // The gaps become "no information" cards: gap 0:00–0:30, A, B, gap 1:30–2:00, then C
        // clipped at 2:30.
        assertEquals(Arrays.asList(none, "A", "B", none, "C"), titles);
        // The card widths must add up to 2.5 hour widths. The delta allows one pixel of rounding
        // per card.
        assertEquals(2.5 * EpgTVAdapter.getHourWidth(activity), width, row.getChildCount());
    }

    @Test
    public void emptyCategoryShowsTheMessageAndNoGuide() {
        TvGuideActivity guide = openGuide(TestApp.loginXtream(), "Favourites");
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        shadowOf(getMainLooper()).idle();
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(guide);
        // The expected text is the no-channels word for the saved language, taken from the stored
        // app info.
        String message = Utils.getWordModelFromAppInfo(prefs.getSharedPreferenceAppInfo(), prefs.getSharedPreferenceLanguagePos()).getNo_channels();
        // Must be non-empty, so the toast check below compares real text.
        assertFalse(message.isEmpty());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyListSelectsNoRowAndClosingStopsTheTimeLine() throws Exception {
        TvGuideActivity guide = openGuide(TestApp.loginXtream(), "News");
        EPGView epg = guide.findViewById(R.id.guide_epg);
        epg.setEpgList(new ArrayList<>());
        shadowOf(getMainLooper()).idle();
        // reflection: the refresh of the current time line is private to the view
        Field field = EPGView.class.getDeclaredField("current_time_view_handler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(epg);
        // The time-line refresh is still posted even with an empty list. Removing the view from
        // its parent detaches it, after which the callback must be gone.
        assertTrue(handler.hasCallbacks(epg.current_time_view_runnable));
        ((ViewGroup) epg.getParent()).removeView(epg);
        assertFalse(handler.hasCallbacks(epg.current_time_view_runnable));
    }
}
