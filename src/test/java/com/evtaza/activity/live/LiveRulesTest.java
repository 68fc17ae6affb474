/*
 * Checks rules of LiveActivity in two ways. Some tests reach the screen as a user does, through
 * LiveFlow, from a home screen logged in with TestApp.loginXtream. Others call its private helpers
 * by reflection on hand-made lists, so they can try cases the test panel never sends.
 * LiveVerticalGridView is tested on its own with a three-item adapter. The number-key and overlay
 * tests open the category with id "1" and rely on the channel list the test panel gives it.
 */
package com.evtaza.activity.live;

import static com.evtaza.activity.live.LiveActivityTest.enterPin;
import static com.evtaza.activity.live.LiveFlow.key;
import static com.evtaza.activity.live.LiveFlow.open;
import static com.evtaza.activity.live.LiveFlow.pos;
import static com.evtaza.activity.live.LiveFlow.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtaza.R;
import com.evtaza.TestApp;
import com.evtaza.activity.home.HomeActivity;
import com.evtaza.activity.tvguide.LiveVerticalGridView;
import com.evtaza.apps.Constants;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.CatchUpEpg;
import com.evtaza.models.EPGChannel;
import com.evtaza.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules of the live-TV screen: sort order, PIN, catch-up days, the number-key bounds and the full-screen overlay. */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {

    @Test
    public void numberSortPutsNonNumbersFirst() throws Exception {
        // The activity is only built, not set up, so onCreate never runs; the sort needs no views,
        // only an instance to invoke on.
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).get();
        // reflection: the panel numbers every channel
        Method sort = LiveActivity.class.getDeclaredMethod("getChannelSort", List.class);
        sort.setAccessible(true);
        List<EPGChannel> channels = channels("10", "3", "x");
        sort.invoke(live, channels);
        // Numbers compare as integers, so 3 comes before 10 where string order would put "10"
        // first, and the non-numeric "x" goes before both.
        assertEquals(Arrays.asList("x", "3", "10"), Arrays.asList(channels.get(0).getNum(), channels.get(1).getNum(), channels.get(2).getNum()));
        // 32 channels that share two numbers sort without breaking the sort's contract
        channels = channels(new String[32]);
        // 32 is the size at which the JDK's list sort stops using plain insertion sort and can
        // detect an inconsistent comparator. Alternating the two numbers gives 16 of each,
        // replacing the array's null entries.
        for (int i = 0; i < 32; i++) channels.get(i).setNum(i % 2 == 0 ? "1" : "2");
        sort.invoke(live, channels);
        // After sorting, index 15 must be the last "1" and index 16 the first "2".
        assertEquals("1", channels.get(15).getNum());
        assertEquals("2", channels.get(16).getNum());
    }

    private static List<EPGChannel> channels(String... nums) {
        List<EPGChannel> channels = new ArrayList<>();
        for (String num : nums) {
            EPGChannel channel = new EPGChannel();
            channel.setNum(num);
            channels.add(channel);
        }
        return channels;
    }

    @Test
    public void pinComparesWithTheStoredPin() {
        HomeActivity home = TestApp.loginXtream();
        new SharedPreferenceHelper(home).setSharedPreferencePinCode("4321");
        open(home, pos(Constants.xxx_category_id)).finish();
        LiveActivity recent = open(home, pos(Constants.recent_id));
        enterPin("0000");
        // A wrong PIN shows the pin_incorrect toast and leaves the player unset, so nothing starts
        // playing.
        assertEquals(recent.wordModels.getPin_incorrect(), ShadowToast.getTextOfLatestToast());
        assertNull(recent.exoPlayerFragment.player);
        recent.finish();
        // The first Recent screen was finished, so the category is opened again from home to get a
        // new PIN prompt.
        recent = open(home, pos(Constants.recent_id));
        enterPin("4321");
        pass(50);
        assertNotNull(recent.exoPlayerFragment.player);
    }

    @Test
    public void catchUpGroupsConsecutiveDaysAndShowsToday() throws Exception {
        LiveActivity live = open(TestApp.loginXtream(), pos("1"));
        live.findViewById(com.evtaza.R.id.btn_catch).performClick();
        // The catch-up dates load from the panel; the wait lets that load finish before the
        // grouping is called with the test's own events.
        TestApp.idle(() -> live.dateAdapter.getItemCount() > 0);
        // noon today and yesterday: the same days at any time of day
        LocalDate day = LocalDate.now();
        long today = day.atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        long yesterday = day.minusDays(1).atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        // The order is yesterday, yesterday, today, yesterday: only adjacent events of one day
        // share a group, so the last event starts a third group instead of joining the first.
        List<CatchUpEpg> events = Arrays.asList(epg(yesterday), epg(yesterday + 60), epg(today), epg(yesterday + 120));
        // reflection: the panel's EPG never returns to a day it left
        Method group = LiveActivity.class.getDeclaredMethod("getCatchupModels", List.class);
        group.setAccessible(true);
        group.invoke(live, events);
        assertEquals(3, live.catchupModels.size());
        assertEquals(2, live.catchupModels.get(0).getEpgEvents().size());
        // Today's group, at index 1, becomes the shown event list, and the programme adapter holds
        // its single event.
        assertEquals(live.catchupModels.get(1).getEpgEvents(), live.epgEvents);
        assertEquals(1, live.programsAdapter.getCount());
    }

    private static CatchUpEpg epg(long start) {
        CatchUpEpg epg = new CatchUpEpg();
        epg.setStart_timestamp(start);
        epg.setStart("2026-01-01 10:00:00");
        epg.setEnd("2026-01-01 11:00:00");
        epg.setTitle("");
        return epg;
    }

    /**
     * Three items in two columns make the rows {0, 1} and {2}, so the last row is short.
     */
    @Test
    public void loopingGridWrapsAtBothEnds() {
        // two columns from XML attributes
        LiveVerticalGridView grid = new LiveVerticalGridView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(androidx.leanback.R.attr.numberOfColumns, "2").build());
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        grid.setLoop(true);
        grid.setSelectedPosition(2);
        // With looping on, DOWN from item 2 on the last row wraps to item 0 on the first row.
        grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(0, grid.getSelectedPosition());
        grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(2, grid.getSelectedPosition());
        grid.setSelectedPosition(1);
        // UP from item 1 on the first row wraps to item 2: the last row has no second column, so
        // the wrap lands on its only item.
        grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(2, grid.getSelectedPosition());
        grid.setLoop(false);
        grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(2, grid.getSelectedPosition());
    }

    @Test
    public void numberKeysStayWithinTheChannelCount() {
        LiveActivity live = open(TestApp.loginXtream(), pos("1"));
        key(live, KeyEvent.KEYCODE_0);
        assertEquals("", live.key);
        // 8 channels: 9 is cleared, 8 is kept
        key(live, KeyEvent.KEYCODE_9);
        assertEquals("", live.key);
        assertEquals("", live.num_txt.getText().toString());
        key(live, KeyEvent.KEYCODE_8);
        assertEquals("8", live.num_txt.getText().toString());
        // 8 followed by 0 would make 80, above the 8 channels, so the typed number is cleared.
        key(live, KeyEvent.KEYCODE_0);
        assertEquals("", live.key);
        // a channel number that is not an integer matches no typed number
        live.channels.get(0).setNum("A1");
        // With channel 0 renumbered "A1", typing 7 still shows the digit. The 1100 ms wait lets
        // the screen's delayed handling of the typed number run, which ends with the no-channels
        // toast.
        key(live, KeyEvent.KEYCODE_7);
        assertEquals("7", live.num_txt.getText().toString());
        pass(1100);
        assertEquals(live.wordModels.getNo_channels(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullScreenOverlayShowsTheNextChannelsProgramme() {
        LiveActivity live = open(TestApp.loginXtream(), pos("1"));
        live.channel_list.performItemClick(null, 0, 0);
        key(live, KeyEvent.KEYCODE_CHANNEL_UP);
        pass(300);
        String epgId = live.channels.get(1).getEpg_channel_id();
        // The EPG list may still hold the first channel's programmes, so the wait is for a list
        // whose first entry carries channel 1's EPG id.
        TestApp.idle(() -> live.epgModelList != null && epgId.equals(live.epgModelList.get(0).getChannel_id()));
        assertEquals(View.VISIBLE, live.findViewById(R.id.info).getVisibility());
        TextView title = live.findViewById(R.id.txt_current_dec);
        assertEquals(Utils.decode64String(live.epgModelList.get(0).getTitle()), title.getText().toString());
    }
}
