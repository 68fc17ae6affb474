/*
 * Logs in through TestApp, checks what the login stored and loaded, then prints a text picture of
 * the home screen. The server-time offset is recomputed from the stored server info and compared
 * with Constants.SEVER_OFFSET. The live, movie and series filters, the stored catalogue and the
 * recent row are all checked to be non-empty. describe walks the home window's view tree depth
 * first into lines, which are printed together with catalogue counts and the live category names.
 */
package com.evtaza.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtaza.R;
import com.evtaza.TestApp;
import com.evtaza.apps.Constants;
import com.evtaza.apps.FlixApp;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.CategoryModel;
import com.evtaza.models.LoginModel;
import com.evtaza.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the panel stand-in runs, a new user types the Xtream URL into the playlist form, and
 * the home screen opens. Prints what the home screen shows (the README start command runs this).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void xtreamLoginOpensHome() throws Exception {
        HomeActivity home = TestApp.loginXtream();
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(home);
        // The stored login model, server URL, user and password must match what the login used,
        // and the account is marked as not M3U.
        assertEquals(1, prefs.getSharedPreferenceLoginModel().getUser_info().getAuth());
        assertEquals(TestApp.panel().url(), prefs.getSharedPreferenceServerUrl());
        assertEquals("demo", prefs.getSharedPreferenceUsername());
        assertEquals("demo123", prefs.getSharedPreferencePassword());
        assertFalse(prefs.getSharedPreferenceISM3U());
        // server time offset: timestamp_now against time_now (the panel's zone) read in the JVM's zone
        LoginModel.ServerInfo server = prefs.getSharedPreferenceLoginModel().getServer_info();
        // time_now carries no zone, so SimpleDateFormat reads it in the JVM's zone. Subtracting it
        // from timestamp_now in ms gives the offset. For example, a panel one hour ahead makes
        // local 3,600,000 ms larger, so the offset is -3,600,000.
        long local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(server.getTime_now()).getTime();
        assertEquals(server.getTimestamp_now() * 1000 - local, Constants.SEVER_OFFSET);
        Instant now = Instant.now();
        // The offset is zero exactly when the panel's zone and the JVM's zone have the same UTC
        // offset at this instant.
        assertEquals(ZoneId.of(server.getTimezone()).getRules().getOffset(now).equals(ZoneId.systemDefault().getRules().getOffset(now)),
                Constants.SEVER_OFFSET == 0);
        // the catalogue is loaded and the filters built: Favourites first, Recently watched last
        List<CategoryModel> live = FlixApp.live_categories_filter;
        // The live filter list starts with Favourites and ends with Recently watched.
        assertEquals(Constants.fav_id, live.get(0).getId());
        assertEquals(Constants.recent_id, live.get(live.size() - 1).getId());
        assertFalse(FlixApp.vod_categories_filter.isEmpty());
        assertFalse(FlixApp.series_categories_filter.isEmpty());
        assertFalse(GetRealmModels.getAllChannels(home).isEmpty());
        assertFalse(GetRealmModels.getAllSeries(home).isEmpty());
        // The recent row on home must hold at least one tile after login.
        RecyclerView recent = home.findViewById(R.id.recycler_recent);
        assertTrue(recent.getAdapter().getItemCount() > 0);

        // The printed summary uses the same stored lists that the assertions above checked.
        System.out.println("Panel " + TestApp.panel().url() + ": logged in as demo; "
                + GetRealmModels.getAllChannels(home).size() + " channels, "
                + GetRealmModels.getAllMovies(home).size() + " movies, "
                + GetRealmModels.getAllSeries(home).size() + " series");
        System.out.println("Home screen:");
        List<String> lines = new ArrayList<>();
        describe(home.getWindow().getDecorView(), lines);
        for (String line : lines) System.out.println("  " + line);
        List<String> categories = new ArrayList<>();
        for (CategoryModel category : live) categories.add(Utils.showName(category.getName()));
        System.out.println("Live TV asks for a category among: " + String.join(", ", categories));
    }

    /** Texts of the visible views in screen order; each row of tiles on one line. */
    private static void describe(View view, List<String> lines) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // A RecyclerView becomes one indented line of its attached children's R.id.name texts,
        // joined with " | ", or "(none)" when it has no children. Only children created so far are
        // seen, and each one is expected to hold an R.id.name TextView.
        if (view instanceof RecyclerView) {
            RecyclerView row = (RecyclerView) view;
            List<String> names = new ArrayList<>();
            for (int i = 0; i < row.getChildCount(); i++) {
                TextView name = row.getChildAt(i).findViewById(R.id.name);
                names.add(name.getText().toString());
            }
            lines.add(names.isEmpty() ? "    (none)" : "    " + String.join(" | ", names));
        } else if (view instanceof Button) {
            lines.add("[" + ((Button) view).getText() + "]");
        } else if (view instanceof TextView) {
            lines.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), lines);
        }
    }
}
