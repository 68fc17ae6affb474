/*
 * Robolectric tests drive the phone TV guide the way a user does. openGuide clicks the home guide
 * button, picks the category in the dialog and waits for the rows to fill. touch, tap, nowX,
 * onAirX and rowY turn a row and a time into pixel coordinates taken from the layout dimensions,
 * so that gestures land on known programmes in the EPG view. The tests cover the rows of a
 * category, the daily XMLTV cache (an .xml file in external files plus a last-EPG date
 * preference), placeholders for M3U logins, selecting, playing, resetting and favouriting, the
 * header texts, and the static parser fed with strings built by programme and xmltv.
 */
package com.evtaza.activity.tvguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.TestApp;
import com.evtaza.activity.home.HomeActivity;
import com.evtaza.activity.live.LiveActivity;
import com.evtaza.activity.net.LoadEpgCommand;
import com.evtaza.activity.tvguide.epg_mobile.EPG;
import com.evtaza.activity.tvguide.epg_mobile.domain.EPGEvent;
import com.evtaza.apps.Constants;
import com.evtaza.apps.FlixApp;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.EPGChannel;
import com.evtaza.models.LiveChannelWithEpgModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** Issue 6 on a phone: the guide of a category, its XMLTV, the mobile guide view and the header. */
@RunWith(RobolectricTestRunner.class)
public class TvGuideTest {

    /**
     * The titles News 24's events can carry. Tests check membership in this list rather than an
     * exact title, because which programme is on air changes with the clock.
     */
    static final List<String> NEWS_24 = Arrays.asList("Morning Headlines", "Business Today", "World Desk");

    /** Opens the guide as a user does: the home screen's button, then the category's row. */
    static TvGuideActivity openGuide(HomeActivity home, String category) {
        home.findViewById(R.id.btn_guide).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dlg_list);
        // Every item equal to the category is clicked. A category that is absent clicks nothing.
        for (int i = 0; i < list.getCount(); i++) {
            if (((String) list.getItemAtPosition(i)).equals(category)) {
                // performItemClick needs an item view, so the adapter builds a fresh one for
                // position i, and i is passed as both position and id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        TvGuideActivity guide = TestApp.next(home, TvGuideActivity.class);
        // Xtream: until the XMLTV is in, the rows hold no events or placeholders (uid 0); a category without channels has no rows.
        boolean m3u = new SharedPreferenceHelper(guide).getSharedPreferenceISM3U();
        // && binds tighter than ||, so this waits for: an M3U login (no XMLTV to wait for), or no
        // rows at all, or a first row whose first event has a uid above 0, which rules out an
        // empty row and a placeholder.
        TestApp.idle(() -> m3u || guide.epgList.isEmpty() || !guide.epgList.get(0).getEpg_list().isEmpty() && guide.epgList.get(0).getEpg_list().get(0).getUid() > 0);
        return guide;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void touch(EPG epg, int action, long down, float x, float y) {
        // Every event of one gesture shares the same down time, so the view reads DOWN, MOVE and
        // UP as one gesture. The event is recycled once dispatched because obtain takes it from a
        // shared pool.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        epg.dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(EPG epg, float x, float y) {
        long down = SystemClock.uptimeMillis();
        // DOWN and UP come at the same point with the same down time, so the view sees a tap, not
        // a drag or a long press.
        touch(epg, MotionEvent.ACTION_DOWN, down, x, y);
        touch(epg, MotionEvent.ACTION_UP, down, x, y);
    }

    static void draw(EPG epg) {
        // Renders the view once into an off-screen bitmap of its own size, so the checks that
        // follow run after a full draw pass.
        epg.draw(new Canvas(Bitmap.createBitmap(epg.getWidth(), epg.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** x of the current time in the mobile guide: now sits a fifth into the programme area. */
    static float nowX(EPG epg) {
        int column = epg.getResources().getDimensionPixelSize(R.dimen.guide_epg_channel_width);
        // Example: a 100 px channel column in a 600 px view gives 100 + 500 / 5 + 2 = 202, just
        // right of the now line.
        return column + (epg.getWidth() - column) / 5f + 2;
    }

    /**
     * x in the middle of the shown part of the row's programme on air, the guide having moved to now
     * (now a fifth into its 150 minutes) at the given moment: a tap there hits it at any time of day.
     */
    static float onAirX(EPG epg, List<EPGEvent> row, long movedToNow) {
        // The window is 150 min (9,000,000 ms) and starts 30 min before movedToNow. If the move
        // was at 12:00, the window runs 11:30 to 14:00.
        long span = 150 * 60_000L, from = movedToNow - span / 5, now = System.currentTimeMillis();
        int column = epg.getResources().getDimensionPixelSize(R.dimen.guide_epg_channel_width);
        for (EPGEvent event : row) {
            if (event.getStart_time() <= now && now < event.getEnd_time()) {
                // The programme is clipped to the window before taking its middle. Example: 11:00
                // to 12:30 clips to 11:30 to 12:30, whose middle is 12:00, which is 30/150 = 0.2
                // of the way across the programme area.
                long middle = (Math.max(event.getStart_time(), from) + Math.min(event.getEnd_time(), from + span)) / 2;
                return column + (epg.getWidth() - column) * (middle - from) / (float) span;
            }
        }
        // Fails the test if no event in the row covers the current time.
        throw new AssertionError("Nothing on air");
    }

    static float rowY(EPG epg, int row) {
        // Centre of a row below the time bar. With a 40 px bar and 60 px rows, row 1 gives 40 +
        // 1.5 × 60 = 130.
        return epg.getResources().getDimensionPixelSize(R.dimen.guide_epg_time_bar_height)
                + (row + 0.5f) * epg.getResources().getDimensionPixelSize(R.dimen.guide_epg_row_height);
    }

    @Test
    public void guideOpensForTheChosenCategory() {
        HomeActivity home = TestApp.loginXtream();
        TvGuideActivity guide = openGuide(home, "Sports");
        assertEquals("Sports", text(guide, R.id.guide_category));
        assertEquals(Arrays.asList("Sport One", "Sport Extra"), Arrays.asList(
                guide.epgList.get(0).getLiveTVModel().getName(), guide.epgList.get(1).getLiveTVModel().getName()));
        assertEquals(2, guide.epgList.size());
    }

    @Test
    public void xmltvIsDownloadedOnceADayAndMatchedByEpgId() throws Exception {
        HomeActivity home = TestApp.loginXtream();
        TvGuideActivity guide = openGuide(home, "News");
        for (LiveChannelWithEpgModel row : guide.epgList) {
            for (EPGEvent event : row.getEpg_list()) {
                // Each event must carry the epg id of the channel whose row holds it, and must lie
                // inside the window that Constants.getAvaiableEvents accepts.
                assertEquals(row.getLiveTVModel().getId(), event.getEpg_channel_id());
                assertTrue(Constants.getAvaiableEvents(Constants.stampFormat.format(new Date(event.getStart_time())),
                        Constants.stampFormat.format(new Date(event.getEnd_time()))));
            }
        }
        for (EPGEvent event : guide.epgList.get(0).getEpg_list()) assertTrue(NEWS_24.contains(event.getProgramme_title()));

        // Same day: the cached file is parsed, the panel is not asked again.
        File[] cached = home.getExternalFilesDir(null).listFiles((dir, name) -> name.endsWith(".xml"));
        // After the first open, exactly one XMLTV file is cached.
        assertEquals(1, cached.length);
        long now = System.currentTimeMillis();
        // The cache is overwritten with a single programme around now titled Cached. Seeing that
        // title below proves the file was parsed and no new download replaced it.
        Files.write(cached[0].toPath(), xmltv(programme("news24.ev", now - 60_000, now + 3_600_000, "Cached")).getBytes(StandardCharsets.UTF_8));
        guide = openGuide(home, "News");
        assertEquals("Cached", guide.epgList.get(0).getEpg_list().get(0).getProgramme_title());

        // Another day: downloaded again.
        new SharedPreferenceHelper(home).setSharedPreferenceLastEpgDate("2000-01-01");
        // The stored last-EPG date was just set to an old day, so this open downloads again. That
        // brings back the NEWS_24 titles and stores today's date in yyyy-MM-dd form.
        guide = openGuide(home, "News");
        assertTrue(NEWS_24.contains(guide.epgList.get(0).getEpg_list().get(0).getProgramme_title()));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), new SharedPreferenceHelper(home).getSharedPreferenceLastEpgDate());
    }

    @Test
    public void m3uPlaylistGetsPlaceholders() {
        HomeActivity home = TestApp.loginM3u();
        TvGuideActivity guide = openGuide(home, "News");
        EPG epg = guide.findViewById(R.id.epg_mobile);
        draw(epg);
        for (LiveChannelWithEpgModel row : guide.epgList) {
            // With no XMLTV, each row starts with the placeholder event, and tapping at now
            // selects it as current.
            assertEquals("No Programme Found.", row.getEpg_list().get(0).getProgramme_title());
        }
        tap(epg, nowX(epg), rowY(epg, 0));
        assertEquals("No Programme Found.", text(guide, R.id.guide_title));
        assertTrue(epg.currentProgram.isCurrent());
        // An M3U login writes no .xml file, so no XMLTV was fetched.
        assertEquals(0, home.getExternalFilesDir(null).listFiles((dir, name) -> name.endsWith(".xml")).length);
    }

    @Test
    public void mobileGuideSelectsPlaysResetsAndTogglesFavourite() {
        HomeActivity home = TestApp.loginXtream();
        TvGuideActivity guide = openGuide(home, "News");
        EPG epg = guide.findViewById(R.id.epg_mobile);
        assertTrue(epg.getWidth() > 0);

        // A drag to the right shows earlier programmes; the reset button returns to now.
        long down = SystemClock.uptimeMillis();
        // Dragging right by half the width moves the timeline back, so a tap at the old now
        // position hits a programme that is not current.
        touch(epg, MotionEvent.ACTION_DOWN, down, nowX(epg), rowY(epg, 1));
        touch(epg, MotionEvent.ACTION_MOVE, down, nowX(epg) + epg.getWidth() / 2f, rowY(epg, 1));
        touch(epg, MotionEvent.ACTION_UP, down, nowX(epg) + epg.getWidth() / 2f, rowY(epg, 1));
        tap(epg, nowX(epg), rowY(epg, 1));
        assertFalse(epg.currentProgram.isCurrent());
        int reset = epg.getResources().getDimensionPixelSize(R.dimen.guide_epg_reset_size);
        long movedToNow = System.currentTimeMillis();
        // The reset button is a square of guide_epg_reset_size in the bottom-right corner, and
        // this taps its centre. movedToNow is read just before, so onAirX can rebuild the window
        // the reset scrolls to.
        tap(epg, epg.getWidth() - reset / 2f, epg.getHeight() - reset / 2f);
        // Idles the main looper for a second so the return to now completes before any positions
        // are computed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Tap selects (header shows it), tap again plays the channel full screen.
        float onAir = onAirX(epg, guide.epgList.get(0).getEpg_list(), movedToNow);
        // The first tap only selects: the header shows the programme and no activity starts. The
        // second tap on the same spot starts LiveActivity.
        tap(epg, onAir, rowY(epg, 0));
        EPGEvent selected = epg.currentProgram;
        draw(epg);
        assertTrue(selected.isCurrent() && selected.isSelected());
        assertEquals(selected.getProgramme_title(), text(guide, R.id.guide_title));
        assertEquals(null, shadowOf(guide).peekNextStartedActivity());
        tap(epg, onAir, rowY(epg, 0));
        Intent intent = shadowOf(guide).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("is_full", false));
        assertEquals(0, intent.getIntExtra("channel_pos", -1));
        // category_pos points at the last filter entry, whose channel list is checked next to
        // start with the channel just played.
        assertEquals(FlixApp.live_categories_filter.size() - 1, intent.getIntExtra("category_pos", -1));
        List<EPGChannel> recent = GetRealmModels.getChannelByCategory(guide, false,
                FlixApp.live_categories_filter.get(FlixApp.live_categories_filter.size() - 1));
        assertEquals("News 24", recent.get(0).getName());

        // A long press toggles the row's channel favourite.
        EPGChannel second = guide.epgList.get(1).getLiveTVModel();
        boolean before = second.is_favorite();
        down = SystemClock.uptimeMillis();
        touch(epg, MotionEvent.ACTION_DOWN, down, nowX(epg), rowY(epg, 1));
        // The one-second pause between DOWN and UP makes this a long press, which flips the
        // favourite flag on the same channel instance the row holds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(epg, MotionEvent.ACTION_UP, down, nowX(epg), rowY(epg, 1));
        assertNotEquals(before, second.is_favorite());
    }

    @Test
    public void headerShowsTitleTimeAndDescription() {
        HomeActivity home = TestApp.loginXtream();
        TvGuideActivity guide = openGuide(home, "News");
        EPG epg = guide.findViewById(R.id.epg_mobile);
        tap(epg, nowX(epg), rowY(epg, 0));
        EPGEvent event = epg.currentProgram;
        assertTrue(NEWS_24.contains(text(guide, R.id.guide_title)));
        assertEquals(event.getProgramme_title(), text(guide, R.id.guide_title));
        assertEquals(Constants.programTimeFormat.format(new Date(event.getStart_time())) + " - "
                + Constants.programTimeFormat.format(new Date(event.getEnd_time())), text(guide, R.id.guide_time));
        String[] descriptions = {"The news of the hour.", "Markets and companies.", "Reports from abroad."};
        // The descriptions line up by index with NEWS_24.
        assertEquals(descriptions[NEWS_24.indexOf(event.getProgramme_title())], text(guide, R.id.guide_desc));
    }

    static String programme(String channel, long start, long stop, String title) {
        // XMLTV time is written in UTC to the second, so milliseconds are dropped. That is why the
        // parsed start compares to now / 1000 * 1000.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return "  <programme start=\"" + format.format(new Date(start)) + "\" stop=\"" + format.format(new Date(stop))
                + "\" channel=\"" + channel + "\">\n    <title>" + title + "</title>\n    <desc>About " + title
                + "</desc>\n  </programme>\n";
    }

    static String xmltv(String... programmes) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv>\n" + String.join("", programmes) + "</tv>\n";
    }

    @Test
    public void xmltvParsingKeepsTheWindowAndGroupsByChannel() throws Exception {
        long now = System.currentTimeMillis(), day = 86_400_000L;
        // "Old" and "Late" lie three days away and fall outside the kept window. The element with
        // unparsable times is dropped without failing the parse. Together these leave channel a
        // with only "Now".
        String xml = xmltv(programme("a", now - 3 * day, now - 3 * day + 3_600_000, "Old"),
                programme("a", now, now + 3_600_000, "Now"), programme("b", now - 60_000, now + 60_000, "Other"),
                programme("a", now + 3 * day, now + 3 * day + 3_600_000, "Late"),
                "  <programme start=\"broken\" stop=\"\" channel=\"a\"><title>Bad</title></programme>\n");
        Map<String, List<EPGEvent>> events = LoadEpgCommand.parse(new StringReader(xml));
        assertEquals(1, events.get("a").size());
        EPGEvent event = events.get("a").get(0);
        assertEquals("Now", event.getProgramme_title());
        assertEquals("About Now", event.getProgramme_desc());
        assertEquals(now / 1000 * 1000, event.getStart_time());
        assertEquals("Other", events.get("b").get(0).getProgramme_title());
        // Uids must differ between channels, not just within one.
        assertNotEquals(event.getUid(), events.get("b").get(0).getUid());
    }
}
