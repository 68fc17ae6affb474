/*
 * Robolectric tests of the login form and the playlist loading behind it, run against the local
 * PanelServer from TestApp. They cover rejected input, how Constants.setPlayListUrl takes user and
 * password from a URL path, a failed M3U download, a full M3U login, a later start that skips the
 * form using saved settings, and a start where the saved panel cannot be reached. The later-start
 * tests first log in through TestApp, then alter preferences or the catalogue to stage what the
 * next LoginActivity finds.
 */
package com.evtaza.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.evtaza.R;
import com.evtaza.TestApp;
import com.evtaza.activity.net.LoadM3UItemsCommand;
import com.evtaza.apps.Constants;
import com.evtaza.apps.FlixApp;
import com.evtaza.apps.GetRealmModels;
import com.evtaza.apps.SharedPreferenceHelper;
import com.evtaza.models.CategoryModel;
import com.evtaza.models.EPGChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/** Issue 3: the playlist form (Xtream, M3U, mistakes) and a later start with a saved playlist. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void mistakesShowAMessageAndKeepTheForm() {
        String url = TestApp.panel().url();
        // Each case pairs the typed URL with the message resource it must produce: a wrong
        // password gives login_wrong, while an empty URL or one lacking the password segment gives
        // login_bad_url.
        String[][] cases = {
                {url + "/demo/wrong", "login_wrong"},
                {"", "login_bad_url"},
                {url + "/demo", "login_bad_url"},
        };
        for (String[] c : cases) {
            // Resetting first makes the wait below stop on this case's toast, not one left from
            // the previous case.
            ShadowToast.reset();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.et_url)).setText(c[0]);
            login.findViewById(R.id.btn_login).performClick();
            TestApp.idle(() -> ShadowToast.getLatestToast() != null);
            int message = c[1].equals("login_wrong") ? R.string.login_wrong : R.string.login_bad_url;
            // The typed URL is the assertion message, naming the failing case.
            assertEquals(c[0], login.getString(message), ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, login.findViewById(R.id.ly_form).getVisibility());
            assertNull(shadowOf(login).getNextStartedActivity());
            assertFalse(login.isFinishing());
            // nothing counts as saved: the next start shows the form again
            assertEquals("", new SharedPreferenceHelper(login).getSharedPreferenceServerUrl());
        }
    }

    @Test
    public void playlistUrlSplitsUserAndPasswordFromThePath() {
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(RuntimeEnvironment.getApplication());
        // The first URL holds user and password right after the host; the second is a stream URL
        // with a kind segment before them; both must give demo and demo123.
        for (String url : new String[]{"http://live.example.com:8080/demo/demo123", "http://example.com:8080/live/demo/demo123/1.ts"}) {
            Constants.setPlayListUrl(url, RuntimeEnvironment.getApplication());
            assertEquals(url, "demo", prefs.getSharedPreferenceUsername());
            assertEquals(url, "demo123", prefs.getSharedPreferencePassword());
        }
    }

    @Test
    public void failedM3uDownloadThrowsAndRecordsNoDate() {
        // port 1 refuses the connection; no date means the next load downloads again
        assertThrows(IOException.class, () -> new LoadM3UItemsCommand("http://127.0.0.1:1/get.php", new ArrayList<>()).execute());
        // Uses the same yyyy-MM-dd pattern as the date set in the later-start test; a different
        // value shows the failed load left today unrecorded.
        assertNotEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), FlixApp.instance.getM3uDate());
    }

    @Test
    public void m3uLoginOpensHome() {
        HomeActivity home = TestApp.loginM3u();
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(home);
        assertTrue(prefs.getSharedPreferenceISM3U());
        assertTrue(prefs.getSharedPreferenceM3U().contains("/get.php?"));
        assertFalse(GetRealmModels.getAllMovies(home).isEmpty());
        assertFalse(GetRealmModels.getAllSeries(home).isEmpty());
        // Every channel of the M3U catalogue must have a URL containing "/live/"; the URL is the
        // failure message.
        for (EPGChannel channel : GetRealmModels.getAllChannels(home))
            assertTrue(channel.getUrl(), channel.getUrl().contains("/live/"));
        // the group titles became the categories, between Favourites and Recently watched
        assertTrue(FlixApp.live_categories_filter.size() > 2);
    }

    @Test
    public void laterStartWithSavedPlaylistGoesStraightHome() {
        // The same restart is staged once after an Xtream login and once after an M3U login.
        for (boolean m3u : new boolean[]{false, true}) {
            HomeActivity first = m3u ? TestApp.loginM3u() : TestApp.loginXtream();
            // the user hides a live category; then the app starts again with an empty catalogue
            CategoryModel hidden = FlixApp.live_categories_filter.get(1);
            SharedPreferenceHelper prefs = new SharedPreferenceHelper(first);
            prefs.setSharedPreferenceInvisibleLiveCategory(Collections.singletonList(hidden.getId()));
            GetRealmModels.setXtreamData(first, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(),
                    new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
            // Emptying the static filter forces the restart to rebuild it, so the hidden-category
            // check below tests fresh data.
            FlixApp.live_categories_filter = new ArrayList<>();
            if (m3u) {
                // today's copy is read: a download (same host, so same file) would fail now
                FlixApp.instance.setM3uDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                prefs.setSharedPreferenceM3U(prefs.getSharedPreferenceM3U().replace("demo123", "wrong"));
            }

            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // With a saved playlist the form stays hidden while the catalogue loads.
            assertEquals(View.GONE, login.findViewById(R.id.ly_form).getVisibility());
            TestApp.idle(() -> shadowOf(login).peekNextStartedActivity() != null);
            HomeActivity home = TestApp.next(login, HomeActivity.class);
            // Login finishes itself once home is started.
            assertTrue(login.isFinishing());
            assertFalse(GetRealmModels.getAllChannels(home).isEmpty());
            // The rebuilt categories must leave out the id the user hid.
            for (CategoryModel category : FlixApp.live_categories_filter)
                assertFalse(category.getId().equals(hidden.getId()));
        }
    }

    @Test
    public void loadFailureKeepsThePlaylistAndFillsTheForm() {
        // at the next start the panel cannot be reached: port 1 refuses the connection
        new SharedPreferenceHelper(TestApp.loginXtream()).setSharedPreferenceServerUrl("http://127.0.0.1:1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestApp.idle(() -> login.findViewById(R.id.ly_form).getVisibility() == View.VISIBLE);
        // The failure keeps the saved URL and refills the form with server URL, username and
        // password joined as a path.
        assertEquals("http://127.0.0.1:1", new SharedPreferenceHelper(login).getSharedPreferenceServerUrl());
        assertEquals("http://127.0.0.1:1/demo/demo123", ((EditText) login.findViewById(R.id.et_url)).getText().toString());
    }
}
